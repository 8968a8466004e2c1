package com.bo.hooked.browser;

import android.content.Context;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.bo.hooked.mining.service.MiningServiceImpl;
import com.bo.hooked.service.lab.ILabService;
import com.bo.hooked.service.mining.IMiningService;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The lab service as it is when the lab switch is off, put in ARouter's tables for the web tests: the lab
 * module (LabServiceImpl, its screens) is not in the build yet, and the allow-lists ask it first. The mining
 * service is in the build but its route group (with the mining screens) is not yet, so its route is put
 * there too.
 */
public class LabOff implements ILabService {

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public void init(Context context) {
    }

    static void register() throws Exception {
        provider(ILabService.class, LabOff.class, "/lab/service", "lab");
        provider(IMiningService.class, MiningServiceImpl.class, "/mining/service", "mining");
    }

    @SuppressWarnings("unchecked")
    private static void provider(Class<?> service, Class<?> type, String path, String group) throws Exception {
        Class<?> warehouse = Class.forName("com.alibaba.android.arouter.core.Warehouse");
        RouteMeta meta = RouteMeta.build(RouteType.PROVIDER, type, path, group, null, -1, -2147483648);
        Field routes = warehouse.getDeclaredField("routes");
        routes.setAccessible(true);
        ((Map<String, RouteMeta>) routes.get(null)).put(path, meta);
        Field index = warehouse.getDeclaredField("providersIndex");
        index.setAccessible(true);
        ((Map<String, RouteMeta>) index.get(null)).put(service.getName(), meta);
    }
}
