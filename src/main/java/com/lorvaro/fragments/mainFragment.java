/*
 * Declares an empty platform Fragment subclass with no behaviour of its own.
 */
package com.lorvaro.fragments;

import android.annotation.SuppressLint;
import android.app.Fragment;

@SuppressLint("NewApi")
public class mainFragment extends Fragment {
}
