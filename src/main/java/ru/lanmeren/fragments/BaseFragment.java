/*
 * Empty Fragment subclass that Auth extends; it adds no behaviour.
 */
package ru.lanmeren.fragments;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
