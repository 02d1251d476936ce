/*
 * Loads one report-config record matching project kind, org and bill form id, reading only its
 * reportorg. It returns that org, or null when no record matches; the three ids are passed to the
 * filters as strings.
 */
package kd.pmgt.pmbs.business.utils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * @Description 上报组织设置工具类
 */
public class ReportConfigUtils {

    /**
     * 按项目分类、组织和单据获取上报组织设置（pmbs_reportconfig）中的上报组织，没有时返回 null
     */
    public static DynamicObject gainReportorg(String kindId, String orgId, String billFormId) {
        DynamicObject reportConfig = BusinessDataServiceHelper.loadSingle("pmbs_reportconfig", "reportorg",
                new QFilter[]{new QFilter("kind", "=", kindId), new QFilter("org", "=", orgId),
                        new QFilter("billformid", "=", billFormId)});
        return reportConfig == null ? null : reportConfig.getDynamicObject("reportorg");
    }
}
