/*
 * Lets the player either open their own dungeon or look for another one over Bluetooth. Clicking
 * the open-dungeon entry asks for the device to be made discoverable and reports a null address to
 * the host. A long click on that entry renames the dungeon through GameData. Clicking the search
 * entry clears the device list and starts discovery; a broadcast receiver, registered between
 * onResume() and onPause(), adds each newly found device and hides the spinner when discovery
 * ends. Picking a listed device reports its address to the host activity, which must implement the
 * nested callback interface.
 */
package com.taltarix.dungeon18.fragment;

import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.packet.GameData;
import com.taltarix.dungeon18.view.PreviewView;

import java.util.ArrayList;

public class SearchAnotherDungeonFragment extends android.support.v4.app.Fragment implements AdapterView.OnItemClickListener{

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Devices found in the current search, in the order they were found. The list adapter and the
     * item click both index into this list, so row positions match. It is created in
     * onCreateView() and emptied at the start of each search.
     */
    private ArrayList<BluetoothDevice> devices;

    private ProgressBar progressBar;
    private RelativeLayout searchLayout;

    /**
     * Implemented by the host activity. A null address means the player chose to open their own
     * dungeon; otherwise it is the address of the device picked from the list.
     */
    public interface SearchAnotherDungeonCallback{
        void onDeviceSelected(String address);
    }
    private SearchAnotherDungeonCallback callback;

    /**
     * One receiver handles both discovery actions. It is registered in onResume() and unregistered in
     * onPause().
     */
    private final BroadcastReceiver deviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if(BluetoothDevice.ACTION_FOUND.equals(action)) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                // ACTION_FOUND can arrive more than once for the same device during one discovery,
                // so duplicates are skipped to keep one row per device.
                if(!devices.contains(device)) {
                    devices.add(device);
                }

                deviceAdapter.notifyDataSetChanged();
            } else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                // Only the spinner is hidden; the search layout and the found devices stay on
                // screen so one can still be picked.
                progressBar.setVisibility(View.GONE);
            }
        }
    };

    private final BaseAdapter deviceAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return devices.size();
        }

        @Override
        public Object getItem(int position) {
            // getView() and onItemClick() read rows from devices by position, so no item object is
            // returned here.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused as it is, because the text and images below overwrite
            // everything shown for the previous device.
            PreviewView previewView = (PreviewView) convertView;
            if(previewView == null) {
                previewView = new PreviewView(requireActivity());
            }

            BluetoothDevice device = devices.get(position);
            // Paired devices, whose bond state is BOND_BONDED, are drawn with the fairy button
            // image and all others with the zako one.
            previewView.showText(R.drawable.blockee_novice, device.getName(),
                    device.getAddress(), BluetoothDevice.BOND_BONDED == device.getBondState()
                            ? R.drawable.btn_fairy : R.drawable.btn_zako);
            return previewView;
        }
    };

    public static SearchAnotherDungeonFragment newInstance() {
        return new SearchAnotherDungeonFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.search_another_dungeon, container, false);

        devices = new ArrayList<>();
        // getDefaultAdapter() returns null on hardware without Bluetooth, which is why onPause()
        // checks for null before using it.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        final PreviewView openDungeon = (PreviewView) view.findViewById(R.id.open_dungeon);
        openDungeon.showBasic(R.drawable.blockee_novice, R.string.default_dungeon_name
                , R.string.open_dungeon_help, R.drawable.btn_fairy);
        openDungeon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // Discoverability is requested only when the adapter is not already both
                // connectable and discoverable. The request opens a system prompt asking for 300
                // seconds of visibility.
                if(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE
                        != bluetoothAdapter.getScanMode()) {
                    Intent requestDiscoverable = new Intent(
                            BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
                    requestDiscoverable.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                    startActivity(requestDiscoverable);
                }

                // This is called right after the request is started, without waiting for the
                // player's answer to the prompt.
                callback.onDeviceSelected(null);
            }
        });
        openDungeon.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                final EditText text = new EditText(requireActivity());
                // The typed name is capped at 20 characters, and the field starts out holding the
                // current name.
                text.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20)});
                text.setText(GameData.getInstance().getPlayerName());
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(requireActivity())
                        .setTitle(R.string.rename_dungeon)
                        .setView(text)
                        .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String name = text.getText().toString();
                                GameData.getInstance().setPlayerName(name);
                                // The dialog has no negative button, so dismissing it leaves the
                                // stored name and the shown name unchanged.
                                openDungeon.setName(name);
                            }
                        });
                alertDialog.show();
                return true;
            }
        });
        // An empty stored name is replaced by the localized default dungeon name and saved back,
        // so later reads from GameData return that name.
        String me = GameData.getInstance().getPlayerName();
        if("".equals(me)) {
            me = requireActivity().getString(R.string.default_dungeon_name);
            GameData.getInstance().setPlayerName(me);
        }
        openDungeon.setName(me);

        PreviewView searchDungeon = (PreviewView) view.findViewById(R.id.search_dungeon);
        searchDungeon.showBasic(R.drawable.blockee_guard, R.string.portal
                , R.string.search_dungeon_help, R.drawable.btn_fairy);
        searchDungeon.setVisibility(View.VISIBLE);
        searchDungeon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With Bluetooth off the click does nothing; onCreateView() has already asked the
                // user to turn it on.
                if(!bluetoothAdapter.isEnabled()) {
                    return;
                }

                // Clearing the list and notifying the adapter before discovery starts removes the
                // previous search's results from the screen at once.
                devices.clear();
                deviceAdapter.notifyDataSetChanged();
                searchLayout.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);

                // Cancelling a discovery that is already running makes the search restart, so its
                // results begin from the freshly emptied list.
                if(bluetoothAdapter.isDiscovering()) {
                    bluetoothAdapter.cancelDiscovery();
                }

                bluetoothAdapter.startDiscovery();
            }
        });

        ListView listView = (ListView) view.findViewById(R.id.list);
        listView.setAdapter(deviceAdapter);
        listView.setOnItemClickListener(this);

        // This only asks the user to enable Bluetooth; the fragment does not wait for the answer,
        // and the search click stays inert until Bluetooth is on.
        if(!bluetoothAdapter.isEnabled()) {
            Intent requestEnable = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivity(requestEnable);
        }

        // These views are assigned after the click listeners are set up. That works because they
        // are read only later, when a click or a broadcast arrives.
        searchLayout = (RelativeLayout) view.findViewById(R.id.show_search);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast makes a host activity that lacks the callback fail at attach time instead
            // of at the first click.
            callback = (SearchAnotherDungeonCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement ISearchAnotherDungeonCallback.");
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes devices directly, the same way the adapter's getCount() and getView()
        // do.
        BluetoothDevice device = devices.get(position);
        callback.onDeviceSelected(device.getAddress());
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same receiver is registered twice, once per action, so onReceive() tells the two
        // cases apart by the action string.
        IntentFilter foundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        requireActivity().registerReceiver(deviceReceiver, foundFilter);
        IntentFilter finishFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        requireActivity().registerReceiver(deviceReceiver, finishFilter);
    }

    @Override
    public void onPause() {
        super.onPause();

        // A discovery still running when the fragment leaves the screen is stopped, because the
        // receiver is unregistered below and could no longer handle its results.
        if(bluetoothAdapter != null) {
            bluetoothAdapter.cancelDiscovery();
        }

        // This one call removes both registrations made in onResume().
        requireActivity().unregisterReceiver(deviceReceiver);
    }
}
