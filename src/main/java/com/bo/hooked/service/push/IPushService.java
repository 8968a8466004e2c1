/*
 * Marker contract for the push provider; it adds no methods to IProvider.
 */
package com.bo.hooked.service.push;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPushService extends IProvider {
}
