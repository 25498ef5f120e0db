package com.obvonex.manager.view.outorder;

import android.app.Fragment;

/**
 * The departed-order page of HomeFragment; HomeFragment only declares a field of it.
 */
public class OutOrderFragment extends Fragment {
}
