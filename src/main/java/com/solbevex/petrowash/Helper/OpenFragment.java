/*
 * Replaces the fragment in R.id.main_content of the given manager with a new washing-type or NFC
 * fragment.
 */
package com.solbevex.petrowash.Helper;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.solbevex.petrowash.Fragments.NFCParentFragment;
import com.solbevex.petrowash.Fragments.WashingTypeFragment;
import com.solbevex.petrowash.R;

public class OpenFragment {

    public static void washingType(FragmentManager childFragmentManager){
        WashingTypeFragment washingFragment = new WashingTypeFragment();
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_content, washingFragment);
        // commit runs later and adds nothing to the back stack, so back does not restore the
        // replaced fragment; committing after state is saved throws IllegalStateException.
        fragmentTransaction.commit();
    }

    public static void nfc(FragmentManager ChildFM){
        NFCParentFragment nfcParentFragment = new NFCParentFragment();
        FragmentTransaction fragmentTransaction = ChildFM.beginTransaction();
        fragmentTransaction.replace(R.id.main_content, nfcParentFragment);
        fragmentTransaction.commit();
    }
}
