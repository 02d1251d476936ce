/*
 * Controls the per-period split values on a progress-report form. One method shows or hides those
 * fields, and the other fills them from earlier audited reports. Both read the project's
 * initialization record through ProjectInitializeHelper and stop when that record is missing or
 * has splitbycount off. showOrHideSpiltByCountField picks which set of fields is visible: the
 * header fields for a single-WBS report, or the entry-row fields for a multi-WBS report.
 * setAmountAndPercentageByPeriod first zeroes all target values. It then checks the chosen period
 * with checkPeriodInRange, and only after that queries audited reports for the same project and
 * WBS.
 */
package kd.pmgt.pmfs.business.helper;

import java.math.BigDecimal;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.pmgt.pmbs.common.enums.StatusEnum;
import kd.pmgt.pmbs.common.enums.imageProgressreport.PeriodTypeEnum;
import kd.pmgt.pmbs.common.enums.projectinitialize.SplitDimensionEnum;
import kd.pmgt.pmbs.common.utils.DateUtil;

/**
 * @Description 形象进度报告工具类
 */
public class ImageProgressReportHelper {

    /**
     * 按照期间展示或者隐藏字段
     */
    public static void showOrHideSpiltByCountField(IDataModel model, IFormView view) {
        DynamicObject project = (DynamicObject) model.getValue("project");
        DynamicObject projectInitialize = ProjectInitializeHelper.getInstance().getProjectInitialize(project);
        // 判断当前项目下是否有初始化记录，并且已经设置了按照期间进行拆分
        if (projectInitialize == null || !projectInitialize.getBoolean("splitbycount")) {
            // Without an initialization record, or with splitting off, both the header and entry
            // period fields are hidden, so neither layout shows them.
            view.setVisible(false, "investbyperiod", "allinvestbyperiod", "progressbyperiod", "allprogressbyperiod",
                    "entryinvestbyperiod", "entryallinvestbyperiod", "entryprogressbyperiod", "entryallprogressbyperiod");
            return;
        }
        // 多wbs形象进度报告显示分录字段并隐藏表头字段，单wbs则相反
        Boolean multiWbs = (Boolean) model.getValue("mutiwbs");
        // Exactly one of the two field sets is shown, which matches where
        // setAmountAndPercentageByPeriod writes its values: the header fields for a single WBS,
        // the entry-row fields for multiple WBS.
        if (multiWbs) {
            view.setVisible(false, "investbyperiod");
            view.setVisible(false, "allinvestbyperiod");
            view.setVisible(false, "progressbyperiod");
            view.setVisible(false, "allprogressbyperiod");

            view.setVisible(true, "entryinvestbyperiod");
            view.setVisible(true, "entryallinvestbyperiod");
            view.setVisible(true, "entryprogressbyperiod");
            view.setVisible(true, "entryallprogressbyperiod");
        } else {
            view.setVisible(true, "investbyperiod");
            view.setVisible(true, "allinvestbyperiod");
            view.setVisible(true, "progressbyperiod");
            view.setVisible(true, "allprogressbyperiod");

            view.setVisible(false, "entryinvestbyperiod");
            view.setVisible(false, "entryallinvestbyperiod");
            view.setVisible(false, "entryprogressbyperiod");
            view.setVisible(false, "entryallprogressbyperiod");
        }
    }

    /**
     * 设置本期投资额/完成进度
     */
    public static void setAmountAndPercentageByPeriod(IDataModel model, IFormView view) {
        // Header and every entry row are zeroed before any check, so each early return below
        // leaves zeros rather than values left over from an earlier project, period or WBS.
        model.setValue("investbyperiod", BigDecimal.ZERO);
        model.setValue("progressbyperiod", BigDecimal.ZERO);
        DynamicObjectCollection wbsEntryEntity = model.getEntryEntity("entryentity");
        for (int i = 0; i < wbsEntryEntity.size(); i++) {
            model.setValue("entryinvestbyperiod", BigDecimal.ZERO, i);
            model.setValue("entryprogressbyperiod", BigDecimal.ZERO, i);
        }
        DynamicObject project = (DynamicObject) model.getValue("project");
        Date period = (Date)model.getValue("period");
        String periodType = (String)model.getValue("periodtype");
        // If the project, period or period type is missing, there is nothing to look up and the
        // zeros stay.
        if (project == null || period == null || periodType == null) {
            return;
        }
        DynamicObject projectInitialize = ProjectInitializeHelper.getInstance().getProjectInitialize(project);
        if (projectInitialize == null) {
            return;
        }
        boolean splitByCount = projectInitialize.getBoolean("splitbycount");
        if (!splitByCount) {
            return;
        }
        // 判断填报期间在wbs数量拆分设置时间范围内
        if (!checkPeriodInRange(projectInitialize, period)) {
            view.showTipNotification(String.format(ResManager.loadKDString("“填报期间”所选值不属于项目%s“WBS数量拆分设置”的期间，请重新选择。", "ImageProgressReportEditPlugin_10", "pmgt-pmfs-formplugin", new Object[]{}), project.get("number")));
            // Clearing the period makes the user pick again; the zeros set above remain.
            model.setValue("period", null);
            return;
        }
        //  从形象进度报告单获取指定期间内的最新的累计完成投资额和累计完成进度
        QFilter projectFilter = new QFilter("project", "=", project.getPkValue());
        QFilter statusFilter = new QFilter("billstatus", "=", StatusEnum.CHECKED.getValue());
        Boolean multiWbs = (Boolean) model.getValue("mutiwbs");
        if(multiWbs){
            // The label lets a match jump straight to the next row. A row that no report matches
            // keeps zero, and rows without a WBS are skipped.
            rowLoop:
            for(int i = 0; i < wbsEntryEntity.size(); i ++){
                DynamicObject wbs = wbsEntryEntity.get(i).getDynamicObject("entrywbs");
                if(wbs == null){
                    continue;
                }
                // The key is turned into a Long through its string form so it can be compared with
                // the entry-row WBS keys further down.
                Long wbsId = Long.parseLong(String.valueOf(wbs.getPkValue()));
                QFilter wbsFilter = new QFilter("wbs", "=", wbs.getPkValue()).or("entryentity.entrywbs", "=", wbs.getPkValue());

                // Only ids are loaded, newest audit date first, and each one is reloaded in full,
                // so the first report whose period matches wins. For example, with two audited
                // reports in the same month, the one audited later supplies the values.
                DynamicObject[] imageProgressReports = BusinessDataServiceHelper.load("pmfs_progressreport", "id",
                        new QFilter[]{projectFilter, wbsFilter, statusFilter},"auditdate desc");
                for (DynamicObject imageProgressReport : imageProgressReports) {
                    imageProgressReport = BusinessDataServiceHelper.loadSingle(imageProgressReport.getPkValue(), "pmfs_progressreport");
                    Date imgReportDate = imageProgressReport.getDate("period");
                    // Periods are compared at the granularity of this form's periodtype: same
                    // month, same day or same hour. A period type that is none of the three
                    // matches no report.
                    if (PeriodTypeEnum.MONTH.getValue().equals(periodType) && DateUtil.compareByMonth(period, imgReportDate) == 0
                            || PeriodTypeEnum.DAY.getValue().equals(periodType) && DateUtil.compareByDay(period, imgReportDate) == 0
                            || PeriodTypeEnum.HOUR.getValue().equals(periodType) && DateUtil.compareByHour(period, imgReportDate) == 0) {
                        boolean isMultiWbs= imageProgressReport.getBoolean("mutiwbs");
                        // A single-WBS source report keeps its cumulative values in header fields,
                        // while a multi-WBS source keeps them per entry row, and those rows must
                        // be searched for this WBS.
                        if(!isMultiWbs){
                            // The matched report's cumulative investment and progress become this
                            // row's period values.
                            model.setValue("entryinvestbyperiod",imageProgressReport.getBigDecimal("allinvestbyperiod"),i);
                            model.setValue("entryprogressbyperiod",imageProgressReport.getBigDecimal("allprogressbyperiod"),i);
                            continue rowLoop;
                        }else{
                            // If no entry row of a multi-WBS report has this WBS, the search falls
                            // through to the next older report. Rows without a WBS are skipped.
                            for (DynamicObject entryRow : imageProgressReport.getDynamicObjectCollection("entryentity")) {
                                if(entryRow.getDynamicObject("entrywbs") != null && wbsId.equals(entryRow.getDynamicObject("entrywbs").getPkValue())){
                                    model.setValue("entryinvestbyperiod",entryRow.getBigDecimal("entryallinvestbyperiod"),i);
                                    model.setValue("entryprogressbyperiod",entryRow.getBigDecimal("entryallprogressbyperiod"),i);
                                    continue rowLoop;
                                }
                            }
                        }
                    }
                }
            }
        }else{
            // A single-WBS form reads its WBS from the header. If it is empty, the header values
            // stay zero.
            DynamicObject wbs = (DynamicObject) model.getValue("wbs");
            if(wbs == null){
                return;
            }
            Long wbsId = Long.parseLong(String.valueOf(wbs.getPkValue()));

            QFilter wbsFilter = new QFilter("wbs", "=", wbs.getPkValue()).or("entryentity.entrywbs", "=", wbs.getPkValue());
            DynamicObject[] imageProgressReports = BusinessDataServiceHelper.load("pmfs_progressreport", "id",
                    new QFilter[]{projectFilter, wbsFilter, statusFilter}, "auditdate desc");
            for (DynamicObject imageProgressReport : imageProgressReports) {
                imageProgressReport = BusinessDataServiceHelper.loadSingle(imageProgressReport.getPkValue(), "pmfs_progressreport");
                Date imgReportDate = imageProgressReport.getDate("period");
                if (PeriodTypeEnum.MONTH.getValue().equals(periodType) && DateUtil.compareByMonth(period, imgReportDate) == 0
                        || PeriodTypeEnum.DAY.getValue().equals(periodType) && DateUtil.compareByDay(period, imgReportDate) == 0
                        || PeriodTypeEnum.HOUR.getValue().equals(periodType) && DateUtil.compareByHour(period, imgReportDate) == 0) {
                    boolean isMultiWbs= imageProgressReport.getBoolean("mutiwbs");
                    if(!isMultiWbs){
                        // The first matching report ends the method, so older reports are never
                        // consulted.
                        model.setValue("investbyperiod",imageProgressReport.getBigDecimal("allinvestbyperiod"));
                        model.setValue("progressbyperiod",imageProgressReport.getBigDecimal("allprogressbyperiod"));
                        return;
                    }else{
                        for (DynamicObject entryRow : imageProgressReport.getDynamicObjectCollection("entryentity")) {
                            if(entryRow.getDynamicObject("entrywbs") != null && wbsId.equals(entryRow.getDynamicObject("entrywbs").getPkValue())){
                                model.setValue("investbyperiod",entryRow.getBigDecimal("entryallinvestbyperiod"));
                                model.setValue("progressbyperiod",entryRow.getBigDecimal("entryallprogressbyperiod"));
                                return;
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 判定填写期间在项目初始化设置的时间范围内
     */
    protected static boolean checkPeriodInRange(DynamicObject projectInitialize, Date period) {
        // Returns true when the period equals any subdate in any split row's subsplitentry,
        // compared at the granularity set by splitdimension. For example, with the month
        // dimension, a period in the middle of a month matches a subdate on the first of that same
        // month. The result is false when splitting is off, when the entries are empty, or when
        // the dimension is none of the three values.
        if (projectInitialize.getBoolean("splitbycount")) {
            String splitDimension = projectInitialize.getString("splitdimension");
            DynamicObjectCollection splitEntryRows = projectInitialize.getDynamicObjectCollection("splitentry");
            for (DynamicObject splitEntryRow : splitEntryRows) {
                DynamicObjectCollection subSplitEntryRows = splitEntryRow.getDynamicObjectCollection("subsplitentry");
                for (DynamicObject subSplitEntryRow : subSplitEntryRows) {
                    Date subDate = subSplitEntryRow.getDate("subdate");
                    if (SplitDimensionEnum.BY_MONTH.getValue().equals(splitDimension) && DateUtil.compareByMonth(period, subDate) == 0) {
                        return true;
                    }
                    if (SplitDimensionEnum.BY_DAY.getValue().equals(splitDimension) && DateUtil.compareByDay(period, subDate) == 0) {
                        return true;
                    }
                    if (SplitDimensionEnum.BY_HOUR.getValue().equals(splitDimension) && DateUtil.compareByHour(period, subDate) == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
