/*
 * Only inflates the fragment_cashback layout; it holds no logic or state.
 */
package com.velroto.partner;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.ldb.partner.R;

/** Shown by MultipleContactCashback and MultipleContactCashbackPhone once the cashback is sent. */
public class CashbackFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_cashback, container, false);
    }
}
