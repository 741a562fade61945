#!/bin/sh
# Makes R for the app and for every unpacked AAR with resources, and the resource table Robolectric
# loads. Arguments: the build directory and the project directory.
set -e
out=$1; base=$2
res=""; pkgs=""
for d in "$out"/aars/*/; do
  [ -d "$d/res" ] || continue
  # aapt v1 does not know <id name="x"/> in values files.
  find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
  res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
  [ "$p" = androidx.cardview ] || pkgs="$pkgs:$p"
done
mkdir -p "$out/generated-sources/r"
aapt package -f --auto-add-overlay -m -J "$out/generated-sources/r" -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" $res -I /usr/share/android-framework-res/framework-res.apk \
  -F "$out/resources.ap_" --extra-packages "${pkgs#:}"
