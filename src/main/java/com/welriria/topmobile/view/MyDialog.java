/*
 * Lets the user choose a low, middle or high pixel level with a radio group, posts the choice as a
 * BusEvent on the default EventBus, and closes. The level passed to the constructor or to
 * setDefaultPixels decides which button starts checked. onCreate inflates the layout, checks that
 * button and only then attaches the listener.
 */
package com.welriria.topmobile.view;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.RadioGroup;

import com.welriria.topmobile.R;
import com.lansalix.filedownloader.download.dbcontrol.bean.BusEvent;

import de.greenrobot.event.EventBus;

public class MyDialog extends AlertDialog {

    private RadioGroup group;

    public MyDialog(Context context, int current_pixels) {
        super(context);
        this.defaultPixels = current_pixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog);
        // initView runs first, so checking the starting button does not post an event or close the
        // dialog.
        initView();
        initListener();
    }

    private void initListener() {
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // An id outside the three posts nothing, but the dialog still closes.
                switch (checkedId) {
                    case R.id.rbt_low:
                        EventBus.getDefault().post(new BusEvent(BusEvent.PIXELS_LOW));
                        break;
                    case R.id.rbt_middle:
                        EventBus.getDefault().post(new BusEvent(BusEvent.PIXELS_MIDDLE));
                        break;
                    case R.id.rbt_high:
                        EventBus.getDefault().post(new BusEvent(BusEvent.PIXELS_HIGH));
                        break;
                }
                MyDialog.this.dismiss();
            }
        });
    }

    private void initView() {
        group = (RadioGroup) findViewById(R.id.rg);
        setDefaultPixels();
    }

    private int defaultPixels;

    private void setDefaultPixels() {
        // A value matching none of the three leaves every button unchecked.
        switch (defaultPixels) {
            case BusEvent.PIXELS_HIGH:
                group.check(R.id.rbt_high);
                break;
            case BusEvent.PIXELS_MIDDLE:
                group.check(R.id.rbt_middle);
                break;
            case BusEvent.PIXELS_LOW:
                group.check(R.id.rbt_low);
                break;
        }
    }

    /**
     * Takes effect only before onCreate, because the starting button is checked just once there.
     */
    public void setDefaultPixels(int defaultPixels) {
        this.defaultPixels = defaultPixels;
    }
}
