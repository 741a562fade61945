// Stand-in for the tooltip library (no registry serves it here): shows the given layout, with
// the text in its text view, in a PopupWindow above or below the anchor view.
package io.github.douglasjunior.androidSimpleTooltip;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

public class SimpleTooltip {
    private final Builder builder;
    private PopupWindow popup;

    private SimpleTooltip(Builder builder) {
        this.builder = builder;
    }

    public void show() {
        final View content = LayoutInflater.from(builder.context).inflate(builder.layout, null);
        ((TextView) content.findViewById(builder.textViewId)).setText(builder.text);
        popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, builder.focusable);
        popup.setOutsideTouchable(builder.dismissOnOutsideTouch);
        if (builder.dismissOnInsideTouch) {
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
        }
        // The anchor's window may not be there yet (show() is called from onCreate).
        builder.anchorView.post(new Runnable() {
            @Override
            public void run() {
                content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
                // Only Gravity.TOP moves the popup above the anchor; any other gravity, including
                // the START, END or CENTER the library places beside or over the anchor, shows it
                // below here, and no arrow is drawn, unlike the library's default.
                int y = builder.gravity == Gravity.TOP
                        ? -builder.anchorView.getHeight() - content.getMeasuredHeight() : 0;
                popup.showAsDropDown(builder.anchorView, 0, y);
            }
        });
    }

    public void dismiss() {
        popup.dismiss();
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private CharSequence text;
        private int gravity = Gravity.BOTTOM;
        private boolean dismissOnOutsideTouch = true;
        private boolean dismissOnInsideTouch = true;
        private boolean focusable;
        private int layout;
        private int textViewId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder anchorView(View anchorView) {
            this.anchorView = anchorView;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder gravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder dismissOnOutsideTouch(boolean dismiss) {
            this.dismissOnOutsideTouch = dismiss;
            return this;
        }

        public Builder dismissOnInsideTouch(boolean dismiss) {
            this.dismissOnInsideTouch = dismiss;
            return this;
        }

        // No dimmed overlay or animation in the stand-in; kept for the callers.
        public Builder modal(boolean modal) {
            return this;
        }

        public Builder animated(boolean animated) {
            return this;
        }

        public Builder animationDuration(long duration) {
            return this;
        }

        public Builder contentView(int layout, int textViewId) {
            this.layout = layout;
            this.textViewId = textViewId;
            return this;
        }

        public Builder focusable(boolean focusable) {
            this.focusable = focusable;
            return this;
        }

        public SimpleTooltip build() {
            return new SimpleTooltip(this);
        }
    }
}
