/*
 * Implements IPushService with an init that performs no work.
 */
package com.bo.hooked.push;

import android.content.Context;

import com.bo.hooked.service.push.IPushService;

public class PushServiceImpl implements IPushService {

    @Override
    public void init(Context context) {
    }
}
