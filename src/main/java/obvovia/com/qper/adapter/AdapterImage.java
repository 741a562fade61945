/*
 * Shows picked Image items as thumbnails in the row_image layout, decoding each image from its
 * file path.
 */
package obvovia.com.qper.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.nguyenhoanglam.imagepicker.model.Image;

import obvovia.com.qper.R;

public class AdapterImage extends ArrayAdapter<Image> {

    public AdapterImage(Context context) {
        super(context, R.layout.row_image, R.id.tv_title);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);

        Image image = getItem(position);

        ImageView imageView = row.findViewById(R.id.image);

        // decodeFile runs at full size on each getView call, on the calling thread; when the file
        // cannot be decoded it returns null and the ImageView is cleared.
        imageView.setImageBitmap(BitmapFactory.decodeFile(image.getPath()));

        return row;
    }
}
