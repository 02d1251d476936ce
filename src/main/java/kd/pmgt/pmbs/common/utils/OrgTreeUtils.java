/*
 * Loads the structure rows of all the given orgs in one view with a single query. It returns the
 * keys of their parents in load order, skipping rows without a parent and keys already taken. An
 * org with no structure row in the view adds nothing, so the result can be shorter than the input.
 */
package kd.pmgt.pmbs.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @Description 组织树工具类
 */
public class OrgTreeUtils {

    /**
     * 获取组织在指定视图（bos_org_structure 的 view）下的上级组织 id，不重复
     */
    public static List<Long> getParentByOrgIds(List<Long> orgIds, String viewNumber) {
        List<Long> parentIds = new ArrayList<>();
        DynamicObject[] structures = BusinessDataServiceHelper.load("bos_org_structure", "parent",
                new QFilter[]{new QFilter("org", "in", orgIds), new QFilter("view", "=", viewNumber)});
        for (DynamicObject structure : structures) {
            DynamicObject parent = structure.getDynamicObject("parent");
            if (parent != null && !parentIds.contains((Long) parent.getPkValue())) {
                parentIds.add((Long) parent.getPkValue());
            }
        }
        return parentIds;
    }
}
