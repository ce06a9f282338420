package com.brirotra.instafunnyface.exitdailog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.activity.HomeActivity;

import java.util.List;

import org.cyvirix.lib.io.FileManager;
import org.cyvirix.lib.otherapp.OtherApp;
import org.cyvirix.lib.recapp.RecommendAppButtonItem_Dynamic;
import org.cyvirix.lib.reqdata.RecButtonData_Dynamic;
import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

/**
 * Shown by HomeActivity on a key when listApp is not empty: the recommended apps cached in the
 * rec_button folder (name and downloaded icon; a tap opens the app or its market page) and an
 * exit button that closes HomeActivity.
 */
public class ExitAppDialog extends Dialog {

    /** The cached button recommendations; null when nothing is cached. */
    public List<RecommendAppButtonItem_Dynamic> listApp;

    private HomeActivity activity;
    private String folder;
    private ListView listView;

    public ExitAppDialog(HomeActivity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_exit_app);

        // The folder HomeActivity gives RecButtonData_Dynamic on resume. The dialog is built in
        // onCreate, before the first resume, so it is set here as well for the cache read.
        folder = Environment.getExternalStorageDirectory().getPath() + "/.instaface2/rec_button";
        RecButtonData_Dynamic.setFolder(folder);
        listApp = RecButtonData_Dynamic.getButtonItemList(activity);

        listView = (ListView) findViewById(R.id.exit_app_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RecommendAppButtonItem_Dynamic item = listApp.get(position);
                dismiss();
                OtherApp.openIntentOrInMarket(ExitAppDialog.this.activity,
                        item.getBeRecAppPackageName(), item.getBeRecAppStartActivity());
            }
        });
        findViewById(R.id.exit_app_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                ExitAppDialog.this.activity.finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilt on every show, so a replaced listApp is picked up.
        listView.setAdapter(new AppAdapter());
    }

    private class AppAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return listApp == null ? 0 : listApp.size();
        }

        @Override
        public Object getItem(int position) {
            return listApp.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row = (LinearLayout) convertView;
            if (row == null) {
                Context context = parent.getContext();
                int pad = ScreenInfoUtil.dip2px(context, 8);
                row = new LinearLayout(context);
                row.setOrientation(LinearLayout.HORIZONTAL);
                row.setGravity(Gravity.CENTER_VERTICAL);
                row.setPadding(pad, pad, pad, pad);
                ImageView icon = new ImageView(context);
                icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
                int side = ScreenInfoUtil.dip2px(context, 48);
                row.addView(icon, new LinearLayout.LayoutParams(side, side));
                TextView name = new TextView(context);
                name.setPadding(pad, 0, 0, 0);
                name.setTextSize(16);
                row.addView(name, new LinearLayout.LayoutParams(0,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
            RecommendAppButtonItem_Dynamic item = listApp.get(position);
            // Icons are downloaded as <folder>/<file name of the icon url>.pdata; a missing file
            // decodes to null and the row shows the name only.
            ImageView icon = (ImageView) row.getChildAt(0);
            icon.setImageBitmap(item.getIconPath() == null ? null : BitmapFactory.decodeFile(
                    folder + "/" + FileManager.getFileName(item.getIconPath()) + ".pdata"));
            ((TextView) row.getChildAt(1)).setText(item.getBeRecAppName());
            return row;
        }
    }
}
