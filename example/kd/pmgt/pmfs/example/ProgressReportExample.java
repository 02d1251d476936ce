/*
 * Saves the records a progress-report form needs, then fills such a form with them. Through the
 * platform save service it creates a project, a WBS, an initialization record split by month, and
 * two audited reports for that WBS. It then builds a progress-report form model holding the same
 * project and WBS, a period and a period type. It calls showOrHideSpiltByCountField and then
 * setAmountAndPercentageByPeriod on that model and view, and prints the visibility and values they
 * leave. The helpers find the saved records only through what the model holds, so the model fields
 * are set before either call.
 */
package kd.pmgt.pmfs.example;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.pmgt.pmbs.common.enums.StatusEnum;
import kd.pmgt.pmbs.common.enums.imageProgressreport.PeriodTypeEnum;
import kd.pmgt.pmbs.common.enums.projectinitialize.SplitDimensionEnum;
import kd.pmgt.pmfs.business.helper.ImageProgressReportHelper;

/**
 * Plays the host's part for a progress report: saves a project, its initialization record split by
 * month and two audited reports, opens a progress report form for March and lets the helpers fill it.
 */
public class ProgressReportExample {

    public static void main(String[] args) throws ParseException {
        // Every literal parsed below must match this pattern, minutes included, or parse throws
        // the ParseException that main declares.
        SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        RequestContext.get().setCurrUserId(1L);
        RequestContext.get().setOrgId(1L);

        // save returns element 0 of the saved array, and the later records and the form point at
        // that returned object.
        DynamicObject project = save("bd_project");
        project.set("number", "PRJ-001");
        DynamicObject wbs = save("pmbs_wbs");

        DynamicObject projectInitialize = record("pmfs_projectinitialize");
        projectInitialize.set("project", project);
        // The helper tests expect the period fields shown only with splitbycount true; with false
        // they stay hidden whatever the split rows hold.
        projectInitialize.set("splitbycount", true);
        projectInitialize.set("splitdimension", SplitDimensionEnum.BY_MONTH.getValue());
        // A single split row whose sub rows list the months accepted as periods; the form period
        // set below lies in the second one, and the tests expect a period outside every sub date
        // to be cleared with a tip.
        DynamicObject splitRow = projectInitialize.getDynamicObjectCollection("splitentry").addNew();
        for (String month : new String[]{"2026-02-01 00:00", "2026-03-01 00:00"}) {
            splitRow.getDynamicObjectCollection("subsplitentry").addNew().set("subdate", date.parse(month));
        }
        // Saved only after its rows are added, so the nested collections are saved with it.
        SaveServiceHelper.save(new DynamicObject[]{projectInitialize});

        // Two audited reports for March: the one audited later gives the values.
        String[][] reports = {{"2026-03-20 10:00", "2026-03-21 09:00", "300", "30"},
                {"2026-03-25 10:00", "2026-03-26 09:00", "450", "45"}};
        // Each row holds period, audit date, cumulative investment and cumulative progress, read
        // by index 0 to 3.
        for (String[] values : reports) {
            DynamicObject report = record("pmfs_progressreport");
            report.set("project", project);
            report.set("wbs", wbs);
            // The tests expect a report with a status other than this one to be passed over, even
            // when it is the latest.
            report.set("billstatus", StatusEnum.CHECKED.getValue());
            report.set("period", date.parse(values[0]));
            report.set("auditdate", date.parse(values[1]));
            // These go into the all-period fields; the helper fills investbyperiod and
            // progressbyperiod from them, expected here as 450 and 45 rather than 300 and 30.
            report.set("allinvestbyperiod", new BigDecimal(values[2]));
            report.set("allprogressbyperiod", new BigDecimal(values[3]));
            SaveServiceHelper.save(new DynamicObject[]{report});
        }

        IFormView view = new IFormView("pmfs_progressreport");
        IDataModel model = view.getModel();
        model.setValue("project", project);
        model.setValue("wbs", wbs);
        model.setValue("period", date.parse("2026-03-31 00:00"));
        // Without a period type the tests expect both values left at zero, so it is set before the
        // helpers run.
        model.setValue("periodtype", PeriodTypeEnum.MONTH.getValue());

        // With splitbycount true and mutiwbs unset, the tests expect the header fields shown and
        // the entry fields hidden, so the first print gives true and the second false.
        ImageProgressReportHelper.showOrHideSpiltByCountField(model, view);
        ImageProgressReportHelper.setAmountAndPercentageByPeriod(model, view);
        System.out.println("investbyperiod visible: " + view.getVisible("investbyperiod"));
        System.out.println("entryinvestbyperiod visible: " + view.getVisible("entryinvestbyperiod"));
        System.out.println("investbyperiod: " + model.getValue("investbyperiod"));
        System.out.println("progressbyperiod: " + model.getValue("progressbyperiod"));
    }

    /**
     * record builds an unsaved object typed by the entity's cached metadata; save passes it alone
     * to the save service.
     */
    private static DynamicObject record(String entityName) {
        return new DynamicObject(EntityMetadataCache.getDataEntityType(entityName));
    }

    private static DynamicObject save(String entityName) {
        return SaveServiceHelper.save(new DynamicObject[]{record(entityName)})[0];
    }
}
