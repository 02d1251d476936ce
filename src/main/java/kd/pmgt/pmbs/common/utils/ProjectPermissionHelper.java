/*
 * Holds two independent lookups over org data, each running its own queries and keeping no state.
 * One reads the string value set for an org and parameter. The other expands a list of orgs to
 * every org below them in a view, then narrows that set by org pattern.
 */
package kd.pmgt.pmbs.common.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @Description 项目权限工具类
 */
public class ProjectPermissionHelper {

    /**
     * 获取组织参数（pmbs_orgparam 的 org、param）所设的组织形态 id，未设置时返回 null
     */
    public static String getPatternIdByParam(long orgId, String param) {
        DynamicObject orgParam = BusinessDataServiceHelper.loadSingle("pmbs_orgparam", "value",
                new QFilter[]{new QFilter("org", "=", orgId), new QFilter("param", "=", param)});
        return orgParam == null ? null : orgParam.getString("value");
    }

    /**
     * 获取组织及其在指定视图下的全部下级组织中，组织形态（bos_org 的 orgpattern）为 pattern 的组织 id；
     * pattern 为空时不按形态过滤
     */
    public static List<Long> getAllSubOrgUnitsByPattern(String pattern, List<Long> orgIds, String viewNumber) {
        List<Long> subOrgIds = new ArrayList<>();
        // level starts as a copy so the caller's list is never changed, and the start orgs
        // themselves go into the result on the first pass.
        List<Long> level = new ArrayList<>(orgIds);
        // Walks down the view level by level; an org reached twice is taken once.
        while (!level.isEmpty()) {
            // One query serves a whole level. The loop ends when a level finds no new child, which
            // also stops it on a cycle, since an org already reached is never queued again.
            // Example: start [dept] with company above dept and team below it; pass one adds dept
            // and finds team, pass two adds team and finds nothing, so subOrgIds is [dept, team].
            subOrgIds.addAll(level);
            List<Long> children = new ArrayList<>();
            DynamicObject[] structures = BusinessDataServiceHelper.load("bos_org_structure", "org",
                    new QFilter[]{new QFilter("parent", "in", level), new QFilter("view", "=", viewNumber)});
            for (DynamicObject structure : structures) {
                Long childId = (Long) structure.getDynamicObject("org").getPkValue();
                if (!subOrgIds.contains(childId) && !children.contains(childId)) {
                    children.add(childId);
                }
            }
            level = children;
        }
        // An empty orgIds skips the loop, and this query then gets an empty id list.
        List<QFilter> filters = new ArrayList<>();
        filters.add(new QFilter("id", "in", subOrgIds));
        // With pattern null the query only keeps the ids that exist in bos_org; the result holds
        // just the keys this load returns.
        if (pattern != null) {
            filters.add(new QFilter("orgpattern", "=", pattern));
        }
        List<Long> result = new ArrayList<>();
        for (DynamicObject org : BusinessDataServiceHelper.load("bos_org", "id", filters.toArray(new QFilter[0]))) {
            result.add((Long) org.getPkValue());
        }
        return result;
    }
}
