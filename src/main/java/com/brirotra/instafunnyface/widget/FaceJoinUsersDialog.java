/*
 * Shows a dialog with a cancel button that lists FaceJoinRes users through a FaceJoinUsersAdapter.
 * The list and an optional UserDialogClickListener come from the constructor. The same listener
 * goes to both the cancel button and the adapter.
 */
package com.brirotra.instafunnyface.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.brirotra.instafunnyface.R;
import com.brirotra.instafunnyface.resource.res.FaceJoinRes;

import java.util.List;

import org.cyvirix.lib.sysutillib.ScreenInfoUtil;

public class FaceJoinUsersDialog extends AlertDialog {

    private Context context;
    private UserDialogClickListener listener;
    private List<FaceJoinRes> users;


    public FaceJoinUsersDialog(Context context) {
        this(context, null, null);
    }

    public FaceJoinUsersDialog(Context context,
                               List<FaceJoinRes> users,
                               UserDialogClickListener listener) {
        super(context);
        this.context = context;
        this.users = users;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_users);

        // Above 400 dp the content becomes 100 dp narrower than the screen, converted to pixels,
        // so a 500 dp screen gives 400 dp.
        int width = ScreenInfoUtil.screenWidthDp(context);
        if (width > 400) {
            View userContent = findViewById(R.id.userContent);
            ViewGroup.LayoutParams lp = userContent.getLayoutParams();
            lp.width = ScreenInfoUtil.dip2px(context, width - 100f);
        }
        View dialogCancel = findViewById(R.id.dialogCancel);
        dialogCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only notifies the listener and does not dismiss the dialog, so the
                // listener must close it. With a null listener the button does nothing.
                if (listener != null) {
                    listener.cancelDialog();
                }
            }
        });

        // The adapter is built here from the list given to the constructor; a null list shows no
        // rows.
        FaceJoinUsersAdapter adapter = new FaceJoinUsersAdapter(context, users);
        adapter.setListener(listener);
        ListView lv = (ListView) findViewById(R.id.userList);
        lv.setAdapter(adapter);

    }

    public interface UserDialogClickListener {
        void cancelDialog();

        void userClick(FaceJoinRes res);
    }
}
