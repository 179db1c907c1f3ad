/*
 * Shows a title bar and a pager of dungeon pages driven by a BluetoothClient, which either
 * connects to the address given to newInstance or, when the address is null, is started without
 * one. The client posts Messages to a WeakHandler, which passes them to dispatchMessage while the
 * fragment can still be reached. One message type sets the title name and reveals the pager, and
 * every other message goes to the listener of the page being shown. The client is built in
 * onCreateView and stopped in onDestroyView, so each view must go through both in that order.
 */
package com.taltarix.dungeon18.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.taltarix.dungeon18.R;
import com.taltarix.dungeon18.adapter.DungeonPagerAdapter;
import com.taltarix.dungeon18.bluetooth.BluetoothClient;
import com.taltarix.dungeon18.view.TitleBarView;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AnotherDungeonFragment extends android.support.v4.app.Fragment {
    /**
     * Created together with the fragment, so it can receive messages as soon as onCreateView hands
     * it to the client.
     */
    private final Handler handler = new WeakHandler(this);

    private BluetoothClient presenter;

    private TitleBarView titleBar;
    private DungeonPagerAdapter pagerAdapter;
    private ViewPager viewPager;
    private OnDoneCallback callback;

    /**
     * The address is stored under "ADDRESS"; a null address makes onCreateView call start()
     * instead of connectTo().
     */
    public static AnotherDungeonFragment newInstance(String address) {
        final Bundle bundle = new Bundle();
        bundle.putString("ADDRESS", address);
        AnotherDungeonFragment fragment = new AnotherDungeonFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.another_dungeon, container, false);

        titleBar = (TitleBarView) view.findViewById(R.id.another);
        titleBar.showTitle(R.drawable.blockee_novice, R.string.waiting, 0, R.drawable.bg_zako);

        pagerAdapter = new DungeonPagerAdapter(getChildFragmentManager(), requireActivity());
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setAdapter(pagerAdapter);

        // getArguments() is read without a null check, so the fragment has to be created through
        // newInstance.
        String address = getArguments().getString("ADDRESS");
        presenter = address != null
                ? new BluetoothClient(handler).connectTo(address)
                : new BluetoothClient(handler).start();
        // The pager adapter gets the same client object that sends messages to this fragment's
        // handler.
        pagerAdapter.dispatchEvent(presenter);
        return view;
    }

    @Override
    public void onAttach(Context context) {
        // Fails fast with a ClassCastException when the host activity does not implement
        // OnDoneCallback.
        super.onAttach(context);
        try {
            callback = (OnDoneCallback) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement IOnDoneCallback.");
        }
    }

    @Override
    public void onDestroyView() {
        // presenter is assigned only when the view is built in onCreateView(LayoutInflater, ...), so this
        // call needs that to have run first.
        presenter.stop();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Resets the base fragment's private field "mChildFragmentManager" by reflection.
        try {
            Field childFragmentManager = android.support.v4.app.Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (Exception e) {
            // Reflection failures are only printed, so onDetach() never throws from here.
            e.printStackTrace();
        }
    }

    private void dispatchMessage(Message message) {
        // Message 10000 carries the peer's name; the pager is shown from then on.
        if (message.what != 10000) {
            // The page is looked up when the message is handled, so a message that arrives after
            // the user swipes goes to the page now on screen.
            pagerAdapter.getListener(viewPager.getCurrentItem()).onMessage(message);
        } else {
            final String name = message.getData().getString("KeyString");
            titleBar.setName(name);
            viewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Being a static nested class, it holds no hidden reference to the fragment, only a
     * WeakReference. Once the fragment is collected, incoming messages are dropped without any
     * effect.
     */
    static class WeakHandler extends Handler {
        private final WeakReference<AnotherDungeonFragment> fragmentRef;

        WeakHandler(AnotherDungeonFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            AnotherDungeonFragment fragment = fragmentRef.get();
            if (fragment != null) {
                fragment.dispatchMessage(msg);
            }
        }
    }
}
