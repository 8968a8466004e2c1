/*
 * Contract that builds the wallet dialog fragment for a given fragment tag.
 */
package com.bo.hooked.service.wallet;

import androidx.fragment.app.DialogFragment;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IWalletService extends IProvider {

    DialogFragment createWalletDialog(String fragmentTag);

}
