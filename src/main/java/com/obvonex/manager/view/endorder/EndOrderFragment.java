package com.obvonex.manager.view.endorder;

import android.app.Fragment;

/**
 * The ended-order page of HomeFragment; HomeFragment only declares a field of it.
 */
public class EndOrderFragment extends Fragment {
}
