/*
 * Fills a project report form from the selected project source and from the newest audited project
 * report of the same project, or clears those fields when no project is chosen. updateProjectData
 * chooses what to load the project's key as from the projectSource string: a project approval or
 * an approval application. Any other string copies nothing from a source but still runs the
 * project-report lookup. Both source branches delete and rebuild the sourceentry rows. The
 * indexentry rows and assessment fields are then refilled from the most recently audited
 * pmfs_projectreport, if one exists. clearProjectFields resets the header fields and runs when the
 * project is null.
 */
package kd.pmgt.pmfs.business.helper;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.pmgt.pmbs.common.enums.StatusEnum;

/**
 * @Description 项目报告工具类
 */
public class ProjectReportHelper {

    /**
     * These constants are compared against projectSource to choose which entity the project key is
     * loaded as.
     */
    private static final String PROJECT_APPROVAL = "pmas_proappf7";
    private static final String APPROVAL_APPLY = "pmas_approval_apply_f7";

    /**
     * The project's primary key is used directly as the key of the source bill, so the project
     * value must come from the list that projectSource names.
     */
    public static void updateProjectData(String projectSource, DynamicObject project, IDataModel model) {
        if (project != null) {
            // 如果是项目立项来源
            if (StringUtils.equals(PROJECT_APPROVAL, projectSource)) {
                DynamicObject projectApproval = BusinessDataServiceHelper.loadSingle(project.getPkValue(), EntityMetadataCache.getDataEntityType("pmas_pro_approval"));
                // Source and target field names differ in several places: reportorg comes from
                // org, projectkind from kind, projectorg from syscreateorg, implementorg from
                // department, introduction from description and background from procondition. Keep
                // these pairs in step when editing either form.
                model.setValue("projectname", projectApproval.getString("billname"));
                model.setValue("reportorg", projectApproval.getDynamicObject("org"));
                model.setValue("projectkind", projectApproval.getDynamicObject("kind"));
                model.setValue("investdirection", projectApproval.getString("investdirection"));
                model.setValue("industrykind", projectApproval.getDynamicObject("industrykind"));
                model.setValue("industry", projectApproval.getDynamicObject("industry"));
                model.setValue("proregion", projectApproval.getString("projectarea"));
                model.setValue("projectcurrency", projectApproval.getDynamicObject("currencyfield"));
                model.setValue("totalamount", projectApproval.getBigDecimal("projcetbugamt"));
                model.setValue("annualamount", projectApproval.getBigDecimal("proyearbudgetamt"));
                model.setValue("projectorg", projectApproval.getDynamicObject("syscreateorg"));
                model.setValue("implementorg", projectApproval.getDynamicObject("department"));
                model.setValue("proleader", projectApproval.getDynamicObject("proleader"));
                model.setValue("leaderconttype", projectApproval.getString("leaderconttype"));
                model.setValue("iscopypro", projectApproval.getBoolean("iscopypro"));
                model.setValue("copytype", projectApproval.getString("copytype"));
                model.setValue("isprovincialpro", projectApproval.getBoolean("isprovincialpro"));
                model.setValue("isspecialpro", projectApproval.getBoolean("isspecialpro"));
                model.setValue("isplanpro", projectApproval.getBoolean("isplanpro"));
                model.setValue("introduction", projectApproval.getString("description"));
                model.setValue("background", projectApproval.getString("procondition"));
                model.setValue("purpose", projectApproval.getString("purpose"));
                // 投资期限计算：带入此项目立项单上的“计划开工日期”和“计划竣工日期”
                Date planBeginDate = projectApproval.getDate("planbegindate");
                Date planEndDate = projectApproval.getDate("planenddate");
                // investperiod is written only when both planned dates exist; otherwise it keeps
                // whatever value it already had.
                if (planBeginDate != null && planEndDate != null) {
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(planBeginDate);
                    int startYear = calendar.get(Calendar.YEAR);
                    // Adding 1 turns the zero-based month into 1–12. Only the difference between
                    // the two months is used, so the offset cancels out.
                    int startMonth = calendar.get(Calendar.MONTH) + 1;
                    int startDay = calendar.get(Calendar.DAY_OF_MONTH);
                    // The calendar is cleared before it is reused for the end date so that nothing
                    // from the start date carries over.
                    calendar.clear();
                    calendar.setTime(planEndDate);
                    int endYear = calendar.get(Calendar.YEAR);
                    int endMonth = calendar.get(Calendar.MONTH) + 1;
                    int endDay = calendar.get(Calendar.DAY_OF_MONTH);
                    // When both dates fall in the same month number and the end day is later, one
                    // extra month is counted. For example, a start on day 10 of month 3 and an end
                    // on day 20 of month 3 two years later give 2 years and 1 month.
                    if (endMonth == startMonth && endDay > startDay) {
                        endMonth = endMonth + 1;
                    }
                    // An end in an earlier month of the year borrows twelve months from the years; for
                    // example, November to February of the year after next gives 1 year and 3 months.
                    if (endMonth < startMonth) {
                        endYear = endYear - 1;
                        endMonth = endMonth + 12;
                    }
                    // The years and months are formatted into a localized "years-months" pattern
                    // loaded from resources.
                    model.setValue("investperiod", String.format(ResManager.loadKDString("%1$s年%2$s月", "ProjectReportEditPlugin_1", "pmgt-pmfs-formplugin", new Object[]{}), endYear - startYear, endMonth - startMonth));
                }
                // 带入此项目立项上所有资金来源子单据体
                DynamicObjectCollection fundSourceEntry = projectApproval.getDynamicObjectCollection("fundsourceentry");
                // Existing rows are deleted before rebuilding so that switching projects does not
                // pile up rows from the previous one.
                model.deleteEntryData("sourceentry");
                if (fundSourceEntry.size() > 0) {
                    for (int i = 0; i < fundSourceEntry.size(); i++) {
                        DynamicObject fundSourceRow = fundSourceEntry.get(i);
                        int newEntryRow = model.createNewEntryRow("sourceentry");
                        model.setValue("currency", fundSourceRow.get("currency"), newEntryRow);
                        model.setValue("entrytotalamount", fundSourceRow.get("sumamount"), newEntryRow);
                        model.setValue("entryannualamt", fundSourceRow.get("amount"), newEntryRow);
                        model.setValue("captialform", fundSourceRow.get("formofinvest"), newEntryRow);
                        model.setValue("fundsourcetype", fundSourceRow.get("sourcetype"), newEntryRow);
                        model.setValue("entryremark", fundSourceRow.get("funddescription"), newEntryRow);
                        // The percentage is divided by 100 exactly. For example, 35.00 becomes 0.35
                        // and 12.5 becomes 0.125.
                        model.setValue("entryscale", fundSourceRow.getBigDecimal("scale").divide(BigDecimal.valueOf(100)), newEntryRow);
                    }
                }
                // 如果是立项申请来源
            } else if (StringUtils.equals(APPROVAL_APPLY, projectSource)) {
                // For an approval application, the same key is loaded as pmas_approval_apply
                // instead.
                DynamicObject projectApply = BusinessDataServiceHelper.loadSingle(project.getPkValue(), EntityMetadataCache.getDataEntityType("pmas_approval_apply"));
                model.setValue("projectname", projectApply.getString("billname"));
                model.setValue("reportorg", projectApply.getDynamicObject("company"));
                model.setValue("projectkind", projectApply.getDynamicObject("group"));
                model.setValue("investdirection", projectApply.getString("investdirection"));
                model.setValue("industrykind", projectApply.getDynamicObject("industrykind"));
                // Here investperiod is copied as the stored string instead of being computed from
                // dates.
                model.setValue("investperiod", projectApply.getString("investperiod"));
                model.setValue("industry", projectApply.getDynamicObject("industry"));
                model.setValue("proregion", projectApply.getString("proregion"));
                model.setValue("projectcurrency", projectApply.getDynamicObject("projectcurrency"));
                model.setValue("totalamount", projectApply.getBigDecimal("totalamount"));
                model.setValue("annualamount", projectApply.getBigDecimal("annualamount"));
                model.setValue("projectorg", projectApply.getDynamicObject("projectorg"));
                model.setValue("implementorg", projectApply.getDynamicObject("implementorg"));
                model.setValue("proleader", projectApply.getDynamicObject("proleader"));
                model.setValue("leaderconttype", projectApply.getString("leaderconttype"));
                model.setValue("iscopypro", projectApply.getBoolean("iscopypro"));
                model.setValue("copytype", projectApply.getString("copytype"));
                model.setValue("isprovincialpro", projectApply.getBoolean("isprovincialpro"));
                model.setValue("isspecialpro", projectApply.getBoolean("isspecialpro"));
                model.setValue("isplanpro", projectApply.getBoolean("isplanpro"));
                model.setValue("introduction", projectApply.getString("introduction"));
                model.setValue("background", projectApply.getString("background"));
                model.setValue("purpose", projectApply.getString("purpose"));
                // projectrisk is filled only in this branch, and clearProjectFields does not reset
                // it or investperiod.
                model.setValue("projectrisk", projectApply.getString("projectrisk"));
                // 带入资金来源子单据体
                DynamicObjectCollection fundSourceEntry = projectApply.getDynamicObjectCollection("sourceentry");
                model.deleteEntryData("sourceentry");
                if (fundSourceEntry.size() > 0) {
                    for (int i = 0; i < fundSourceEntry.size(); i++) {
                        DynamicObject fundSourceRow = fundSourceEntry.get(i);
                        int newEntryRow = model.createNewEntryRow("sourceentry");
                        model.setValue("currency", fundSourceRow.get("entrycurrency"), newEntryRow);
                        model.setValue("entryannualamt", fundSourceRow.get("entryannualamt"), newEntryRow);
                        model.setValue("captialform", fundSourceRow.get("entrycaptialform"), newEntryRow);
                        model.setValue("fundsourcetype", fundSourceRow.get("entryfundresource"), newEntryRow);
                        model.setValue("entryremark", fundSourceRow.get("entryremark"), newEntryRow);
                        // Unlike the approval branch, entryscale is copied as stored, without
                        // dividing by 100.
                        model.setValue("entryscale", fundSourceRow.get("entryscale"), newEntryRow);
                        model.setValue("entrytotalamount", fundSourceRow.get("entrytotalamount"), newEntryRow);
                    }
                }
            }
            // 判断当前项目下是否有事前评估方案报告，有的话同步事前评估信息，取已审批中审核日期最新的，没有认为无事前评估信息
            QFilter projectFilter = new QFilter("project", "=", project.getPkValue());
            QFilter statusFilter = new QFilter("billstatus", "=", StatusEnum.CHECKED.getValue());
            DynamicObject[] projectReports = BusinessDataServiceHelper.load("pmfs_projectreport", "auditdate", new QFilter[]{projectFilter, statusFilter}, "auditdate desc");
            // When no audited report exists, the indexentry rows and assessment fields keep their
            // current values.
            if(projectReports.length > 0){
                DynamicObject projectReport =  BusinessDataServiceHelper.loadSingle(projectReports[0].getPkValue(), EntityMetadataCache.getDataEntityType("pmfs_projectreport"));
                // 把最近一份已审批通过的相关信息从评估结果单带入已有的事前评估结果字段
                model.deleteEntryData("indexentry");
                // The index rows are rebuilt one for one from the report's indexentry, carrying
                // the index name and its declared value.
                DynamicObjectCollection indexEntry = projectReport.getDynamicObjectCollection("indexentry");
                for (DynamicObject indexObject : indexEntry){
                    int newEntryRow = model.createNewEntryRow("indexentry");
                    model.setValue("indexname", indexObject.getDynamicObject("indexname"), newEntryRow);
                    model.setValue("declarevalue", indexObject.getBigDecimal("declarevalue"), newEntryRow);
                }
                // The assessment header values are copied with plain get, so each target receives
                // the stored object unchanged, null included.
                model.setValue("isself", projectReport.get("isself"));
                model.setValue("feasreportorg", projectReport.get("feasreportorg"));
                model.setValue("feasreportdate", projectReport.get("feasreportdate"));
                model.setValue("riskcontrolorg", projectReport.get("riskcontrolorg"));
                model.setValue("riskcontroldate", projectReport.get("riskcontroldate"));
                model.setValue("legalproposalorg", projectReport.get("legalproposalorg"));
                model.setValue("legalproposaldate", projectReport.get("legalproposaldate"));
                model.setValue("fulfilreportorg", projectReport.get("fulfilreportorg"));
                model.setValue("fulfilreportdate", projectReport.get("fulfilreportdate"));
                model.setValue("markresearch", projectReport.get("markresearch"));
                model.setValue("technicalresearch", projectReport.get("technicalresearch"));
                model.setValue("financialresearch", projectReport.get("financialresearch"));
                model.setValue("lawresearch", projectReport.get("lawresearch"));
                model.setValue("researchresult", projectReport.get("researchresult"));
            }
        // 清空项目获取的信息
        } else {
            // With no project, both entries are emptied and the header fields are cleared. The
            // assessment fields set above are not reset here.
            model.deleteEntryData("sourceentry");
            model.deleteEntryData("indexentry");
            clearProjectFields(model);
        }
    }

    /**
     * Sets each project-derived header field to null. It touches neither entry nor the assessment
     * fields, so callers that need empty rows must delete them separately.
     */
    public static void clearProjectFields(IDataModel model) {
        model.setValue("projectname", null);
        model.setValue("reportorg", null);
        model.setValue("projectkind", null);
        model.setValue("investdirection", null);
        model.setValue("industrykind", null);
        model.setValue("industry", null);
        model.setValue("proregion", null);
        model.setValue("projectcurrency", null);
        model.setValue("totalamount", null);
        model.setValue("annualamount", null);
        model.setValue("projectorg", null);
        model.setValue("implementorg", null);
        model.setValue("proleader", null);
        model.setValue("leaderconttype", null);
        model.setValue("iscopypro", null);
        model.setValue("copytype", null);
        model.setValue("isprovincialpro", null);
        model.setValue("isspecialpro", null);
        model.setValue("isplanpro", null);
        model.setValue("introduction", null);
        model.setValue("background", null);
        model.setValue("purpose", null);
    }
}
