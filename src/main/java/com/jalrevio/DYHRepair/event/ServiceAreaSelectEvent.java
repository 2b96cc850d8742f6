/*
 * Bundles province and city Area sets with an ordered Area list; all three fields start null.
 */
package com.jalrevio.DYHRepair.event;

import com.jalrevio.DYHRepair.model.Area;

import java.util.List;
import java.util.Set;

/**
 * ServiceAreaSelectEvent. 服务区域选择完毕
 */

public class ServiceAreaSelectEvent {
    public Set<Area> mProvinceSet;
    public Set<Area> mCitySet;
    public List<Area> areas;//选中城市列表

}
