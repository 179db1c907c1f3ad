/*
 * Shows a row of five clickable image slots inflated from a layout. bind supplies a provider that
 * gives each slot's icon, background and enabled state, and a listener that gets click events by
 * slot index. bind must run before refresh or any click, since both use the provider or listener,
 * which stay null until then.
 */
package com.taltarix.dungeon18.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltarix.dungeon18.R;

public class ShortcutView extends LinearLayout
        implements View.OnClickListener {
    private ImageView[] shortcutViews;
    private ShortcutListener listener;
    private ShortcutProvider provider;

    public ShortcutView(Context context) {
        super(context);
        inflateViews(context);
    }

    public ShortcutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateViews(context);
    }

    private void inflateViews(Context context) {
        inflate(context, R.layout.shortcut, this);
        // The slot count is fixed at five, so bind and refresh need a provider count of at most
        // five to stay in bounds.
        shortcutViews = new ImageView[5];
        shortcutViews[0] = (ImageView) findViewById(R.id.shortcut0);
        shortcutViews[1] = (ImageView) findViewById(R.id.shortcut1);
        shortcutViews[2] = (ImageView) findViewById(R.id.shortcut2);
        shortcutViews[3] = (ImageView) findViewById(R.id.shortcut3);
        shortcutViews[4] = (ImageView) findViewById(R.id.shortcut4);
        // All slots share this view's onClick, which turns the clicked view's id back into a slot
        // index.
        for (ImageView imageView : shortcutViews) {
            imageView.setOnClickListener(this);
        }
    }

    public void refresh() {
        // Updates only the first getShortcutCount slots; with a count of 3, slots 0 to 2 change
        // and the hidden slots 3 and 4 are left alone.
        for (int i = 0; i < provider.getShortcutCount(); i++) {
            shortcutViews[i].setImageResource(provider.getShortcutIcon(i));
            shortcutViews[i].setBackgroundResource(provider.getShortcutBackground());
            shortcutViews[i].setEnabled(provider.isShortcutEnabled(i));
        }
    }

    public void bind(ShortcutProvider provider, ShortcutListener listener) {
        this.provider = provider;
        this.listener = listener;
        // hide the slots beyond the provider's shortcut count
        for (int i = this.provider.getShortcutCount(); i < 5; i++) {
            shortcutViews[i].setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Ids shortcut0 to shortcut4 map to indices 0 to 4; a click from any other view is
        // ignored.
        switch (v.getId()) {
            case R.id.shortcut0:
                listener.onShortcutClick(0);
                break;
            case R.id.shortcut1:
                listener.onShortcutClick(1);
                break;
            case R.id.shortcut2:
                listener.onShortcutClick(2);
                break;
            case R.id.shortcut3:
                listener.onShortcutClick(3);
                break;
            case R.id.shortcut4:
                listener.onShortcutClick(4);
                break;
        }
    }
}
