package com.obvonex.manager.view.neworder;

import android.app.Fragment;

/**
 * The new-order page of HomeFragment; HomeFragment only creates, shows and hides it.
 */
public class NewOrderFragment extends Fragment {
}
