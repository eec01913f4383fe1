/*
 * Shows one of two booking titles, chosen by the type stored in the fragment's arguments, and a
 * scan button that asks MainActivity to open the QR scanner.
 */
package com.ixlavex.views.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlavex.R;
import com.ixlavex.moudles.main.MainActivity;

/**
 * The home screen's panel for a booked device (slot 9: booked, slot 10: booking paid); the user
 * opens the device by scanning it on arrival.
 */
public class BookingStateFragment extends Fragment {

    public static BookingStateFragment newInstance(int type) {
        Bundle args = new Bundle();
        // The type travels in the arguments so that it survives the system recreating the
        // fragment.
        args.putInt("type", type);
        BookingStateFragment fragment = new BookingStateFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_state, container, false);
        // Only 10 counts as paid. 9, or any other type, shows the plain booking title.
        boolean paid = getArguments().getInt("type") == 10;
        ((TextView) view.findViewById(R.id.booking_title)).setText(paid ? R.string.booking_paid_title : R.string.booking_title);
        // Because of this cast, the fragment works only inside MainActivity.
        view.findViewById(R.id.booking_scan).setOnClickListener(v -> ((MainActivity) getActivity()).openScanQr());
        return view;
    }
}
