package org.cyvirix.lib.recapp;

import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.util.List;

import org.cyvirix.lib.activity.FragmentActivityTemplate;
import org.cyvirix.lib.otherapp.OtherApp;
import org.json.JSONObject;

/**
 * Popup for one recommended app, the twin of RecommendAppActivity_Dynamic2 with ok and cancel
 * buttons: RecommendAppView_Dynamic centred on a full screen window. Ok opens the app's store
 * page, cancel closes.
 */
public class RecommendAppActivity_Dynamic extends FragmentActivityTemplate {

    RecommendAppItem_Dynamic item;

    RecommendAppView_Dynamic view;

    /**
     * The extra "popItemJson" (the whole server answer) is required; "popIndex" is the item's
     * zero-based position as a string and falls back to 0 when absent or not a number. Anything
     * unusable finishes the activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        view = new RecommendAppView_Dynamic(this, null);
        setContentView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        view.setOnClickListener(new RecommendAppView_Dynamic.OnDynamicAdViewClickEvent() {
            @Override
            public void onOkClick() {
                okClick();
            }

            @Override
            public void onCanceClick() {
                canceClick();
            }
        });
        try {
            String itemStr = this.getIntent().getStringExtra("popItemJson");
            if (itemStr == null) {
                this.finish();
                return;
            }
            int index = 0;
            String indexStr = this.getIntent().getStringExtra("popIndex");
            if (indexStr != null) {
                try {
                    index = Integer.parseInt(indexStr);
                } catch (NumberFormatException e) {
                    index = 0;
                }
            }
            List<RecommendAppItem_Dynamic> list = RecommendAppItem_Dynamic.fromJson(new JSONObject(itemStr));
            if (list == null || list.size() <= index) {
                this.finish();
                return;
            }
            item = list.get(index);
            view.initWithTAdItem(item);
        } catch (Exception e) {
            this.finish();
        }
    }

    /**
     * The package name is the store id. Without one the popup just closes.
     */
    public void okClick() {
        String packageName = item.getBeRecAppPackageName();
        if (packageName != null && packageName.length() > 0) {
            OtherApp.openInMarket(this, packageName);
        }
        finish();
    }

    public void canceClick() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Bitmaps are released before the base class tears the activity down.
        view.recycleBitmap();
        super.onDestroy();
    }
}
