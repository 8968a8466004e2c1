/*
 * ARouter injector that copies MainActivity's routing extras (urlString, referrer, group_code,
 * pos) from the activity's current intent into its fields.
 */
package com.bo.hooked.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;

import router.RouterHelper;

public class MainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = RouterHelper.getInstance().navigation(SerializationService.class);
    MainActivity substitute = (MainActivity) target;
    substitute.pendingUrl =
        substitute.getIntent().getStringExtra("urlString");
    substitute.referrer = substitute.getIntent().getStringExtra("referrer");
    substitute.groupCode =
        substitute.getIntent().getStringExtra("group_code");
    // A missing pos extra keeps the field's current value, which is -1 unless it was set earlier.
    substitute.pendingTabPosition =
        substitute.getIntent().getIntExtra("pos", substitute.pendingTabPosition);
  }
}
