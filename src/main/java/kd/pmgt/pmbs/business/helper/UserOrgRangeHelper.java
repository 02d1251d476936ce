/*
 * Loads one user with only the department field of its entry rows, and collects the primary key of
 * each department that is set, in row order. Rows without a department are skipped, duplicates are
 * kept, and an unknown user gives an empty list.
 */
package kd.pmgt.pmbs.business.helper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @Description 用户组织范围工具类
 */
public class UserOrgRangeHelper {

    /**
     * 获取用户所属部门（bos_user 的 entryentity.dpt）的 id，用户不存在时为空
     */
    public static List<Long> getUserOrgRanges(long userId) {
        List<Long> orgIds = new ArrayList<>();
        DynamicObject user = BusinessDataServiceHelper.loadSingle(userId, "bos_user", "entryentity.dpt");
        if (user != null) {
            for (DynamicObject row : user.getDynamicObjectCollection("entryentity")) {
                DynamicObject dpt = row.getDynamicObject("dpt");
                if (dpt != null) {
                    orgIds.add((Long) dpt.getPkValue());
                }
            }
        }
        return orgIds;
    }
}
