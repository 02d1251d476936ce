/*
 * Holds one shared instance, reached through getInstance, whose lookup loads a project's
 * initialization record. Only the split flag, the dimension and the nested sub dates are read. A
 * null project returns null without a query; otherwise the project key is the only filter.
 */
package kd.pmgt.pmfs.business.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @Description 项目初始化工具类
 */
public class ProjectInitializeHelper {

    private static final ProjectInitializeHelper INSTANCE = new ProjectInitializeHelper();

    public static ProjectInitializeHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 获取项目的初始化记录（splitbycount、splitdimension 和 splitentry.subsplitentry.subdate），没有时返回 null
     */
    public DynamicObject getProjectInitialize(DynamicObject project) {
        if (project == null) {
            return null;
        }
        return BusinessDataServiceHelper.loadSingle("pmfs_projectinitialize",
                "splitbycount, splitdimension, splitentry, splitentry.subsplitentry, splitentry.subsplitentry.subdate",
                new QFilter[]{new QFilter("project", "=", project.getPkValue())});
    }
}
