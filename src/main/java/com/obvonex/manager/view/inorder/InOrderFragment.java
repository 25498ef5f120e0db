package com.obvonex.manager.view.inorder;

import android.app.Fragment;

/**
 * The entered-order page of HomeFragment; HomeFragment only creates, shows and hides it.
 */
public class InOrderFragment extends Fragment {
}
