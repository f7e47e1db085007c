/*
 * Turns Bluetooth on if needed, runs classic device discovery and lists the devices found by name;
 * tapping one returns its name and address as the activity result. handler3 polls every second
 * until the adapter is enabled, then shows the progress dialog, starts handler's one-second ticks
 * and starts discovery. handler cancels discovery and dismisses the dialog on its 13th tick.
 * mReceiver appends each found device to the static m_orders list and rebinds the list view. A
 * discovery-finished broadcast also removes the dialog, whichever comes first.
 */
package com.bridavan.jju_abookn;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.ArrayList;

public class SearchPhone extends Activity implements View.OnTouchListener {
    /**
     * One shared Toast is reused, so quick calls replace its text instead of queuing new toasts.
     */
    static Toast t;
    Handler handler;
    /**
     * Filled from the "roomno" extra in onResume.
     */
    static String roomno;
    static ListView mylistview;
    static Button backbutton;
    static ArrayList<Feed> m_orders;
    static FeedAdapter m_adapter;
    static int scnt = 30;
    /**
     * Counts handler ticks; as an instance field it starts at 0 for each new activity.
     */
    int val = 0;
    int val1 = 0;
    int val2 = 0;
    private BluetoothAdapter mBtAdapter;

    public void toastshow(String text) {
        if(t == null) {
            t = Toast.makeText(this,text,Toast.LENGTH_SHORT);
        }
        else {
            t.setText(text);
        }
        t.show();
    }

    /**
     * Dialog id passed to showDialog and removeDialog and matched in onCreateDialog.
     */
    final int DEFAULT_PROGRESS_BAR = 1;
    ProgressDialog dlgProgress;


    /**
     * Called when the activity is first created.
     * @param savedInstanceState If the activity is being re-initialized after
     * previously being shut down then this Bundle contains the data it most
     * recently supplied in onSaveInstanceState(Bundle). <b>Note: Otherwise it is null.</b>
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.memberlist);
        // On Android Q and later, pads the root view by the system bar insets so content is not
        // drawn under the bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            View view = findViewById(R.id.main);
            ViewCompat.setOnApplyWindowInsetsListener(view,(v, _window) -> {
                Insets inset = _window.getInsets(WindowInsetsCompat.Type.systemBars()).toPlatformInsets();
                v.setPadding(inset.left, inset.top, inset.right, inset.bottom);
                return _window;
            });

        }

        backbutton = (Button) findViewById(R.id.backbutton);
        mylistview = (ListView) findViewById(R.id.mlist);

        mylistview.setOnItemClickListener(itemClickListener);



        backbutton.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                finish();
            }
        });


        // The first message arrives when discovery starts and sets val to 1; it reschedules itself
        // while val is 12 or less, so it stops at val 13, about 12 seconds later. dlgProgress must
        // exist by then, which the showDialog call in handler3 ensures.
        handler = new Handler() {
            public void handleMessage(Message msg) {

                val+=1;

                if(val<=12) {
                    handler.sendEmptyMessageDelayed(0, 1000);
                }else{
                    handler.removeMessages(0);
                    mBtAdapter.cancelDiscovery();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Log.e("bluetooth","Close");
                        }
                    }, 2000);

                    Log.e("finish","d");
                    dlgProgress.dismiss();
                }
            }
        };



        // Needed because enable() returns before the adapter is on; the order is dialog shown,
        // then ticks started, then discovery started.
        handler3 = new Handler() {
            public void handleMessage(Message msg) {
                if(mBtAdapter.isEnabled()==false){
                    handler3.sendEmptyMessageDelayed(0, 1000);
                }else{
                    SearchPhone.this.showDialog(DEFAULT_PROGRESS_BAR);
                    handler3.removeMessages(0);
                    handler.sendEmptyMessage(0);
                    mBtAdapter.startDiscovery();
                }
            }
        };


        // The same receiver is registered for both found-device and discovery-finished broadcasts,
        // so it branches on the action.
        IntentFilter filter1 = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mReceiver, filter1, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter1);
        }

        IntentFilter filter2 = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mReceiver, filter2, Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter2);
        }

        // A null adapter means the device has no Bluetooth; the activity shows a message and
        // finishes before any handler is started.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        // Get the local Bluetooth adapter
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();

        // If the adapter is null, then Bluetooth is not supported
        if(mBtAdapter == null)
        {
            toastshow(getText(R.string.all_message16).toString());
            finish();
            return;
        }
        // Enabling is asynchronous, which is why handler3 keeps polling isEnabled.
        if(mBtAdapter.isEnabled()==false) mBtAdapter.enable();
        // The list is static, so it is replaced on each create to drop devices from an earlier
        // screen.
        m_orders = new ArrayList<Feed>(1);
        m_orders.clear();

        handler3.sendEmptyMessage(0);



    }


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Make sure we're not doing discovery anymore
        if (mBtAdapter != null) {
            // Stops discovery, and removing pending messages below keeps the handlers from running
            // after the activity is gone.
            mBtAdapter.cancelDiscovery();
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Log.e("bluetooth","Close");
                }
            }, 1000);
        }

        handler.removeMessages(0);
        handler3.removeMessages(0);
        // Sets sub1.editchk to 1 whenever this screen is destroyed.
        sub1.editchk = 1;
        // Unregister broadcast listeners
        this.unregisterReceiver(mReceiver);
    }
    /**
     * The Activity caches the returned dialog per id until removeDialog; keeping it in dlgProgress
     * lets handler dismiss it directly.
     */
    protected Dialog onCreateDialog(int id){
        switch(id){
            case DEFAULT_PROGRESS_BAR:

                dlgProgress = new ProgressDialog(this);
                dlgProgress.setMessage(getText(R.string.all_message3).toString());
                dlgProgress.setIndeterminate(true);
                dlgProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                dlgProgress.setCancelable(true);
                return dlgProgress;
            default:
                return super.onCreateDialog(id);
        }
    }



    Handler handler3;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    /**
     * Each ACTION_FOUND adds a Feed of the device name and address; a device reported twice is
     * added twice. A new adapter is built and set on every find.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);


                Feed o1 = new Feed(device.getName(),device.getAddress());
                m_orders.add(o1);
                m_adapter = new FeedAdapter(getApplicationContext(),R.layout.csubitem, m_orders);
                mylistview.setDividerHeight(1);
                mylistview.setAdapter(m_adapter);
                m_adapter.notifyDataSetChanged();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Ending discovery early removes the dialog before handler's 13th tick.
                removeDialog(DEFAULT_PROGRESS_BAR);

            }
        }
    };
    // The on-click listener for all devices in the ListViews
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View v, int idx, long arg3) {
            // Clicks are ignored until the first device has been found and an adapter exists.
            if( ( m_adapter == null) ) return;
            Feed fd = m_adapter.getItem(idx);

            // Reuses the launching intent as the result, adding gubun "mac" with the chosen name
            // and address, then returns RESULT_OK and closes.
            Intent intent = getIntent();
            intent.putExtra("gubun","mac");
            intent.putExtra("name",fd.gethname());
            intent.putExtra("mac",fd.gethmac());


            setResult(RESULT_OK, intent);
            finish();

        }
    };


    @Override
    public boolean onCreateOptionsMenu(Menu menu1) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu1);
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the room number each time the activity resumes, so a changed launching intent is
        // picked up.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            roomno = extras.getString("roomno");
        }

    }


    /**
     * Renders only the device name, reusing convertView when the list view supplies one.
     */
    private class FeedAdapter extends ArrayAdapter<Feed>{


        private ArrayList<Feed> items;

        public FeedAdapter(Context context, int textViewResourceId, ArrayList<Feed> items) {
            super(context, textViewResourceId,items);
            this.items = items;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            if (v == null) {

                LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                v = vi.inflate(R.layout.csubitem, null);



            }
            Feed o = items.get(position);
            if (o != null) {
                TextView name = (TextView) v.findViewById(R.id.nametext);
                if (name != null) {

                    name.setText(o.gethname());
                }
            }
            return v;
        }
    }



    /**
     * Holds one discovered device's display name and hardware address.
     */
    class Feed{
        private String hname;
        private String hmac;

        public Feed(String hname, String hmac){
            this.hname = hname;
            this.hmac = hmac;
        }





        public String gethname(){
            return hname;
        }

        public String gethmac(){
            return hmac;
        }

        public void sethname(String hname) {
            this.hname = hname;
        }
        public void sethmac(String hmac) {
            this.hmac = hmac;
        }


    }


}
