/*
 * Calls the two ImageProgressReportHelper entry points with saved project, WBS, initialization and
 * report records, on a progress-report form whose model holds the project. Each test saves an
 * initialization record first, then reports, then sets form fields and calls the helper, reading
 * back field visibility and the by-period values. The asserts fix these rules: only audited
 * reports count; within the period, the report audited last gives the values; the sub dates of the
 * split decide which periods are accepted, at the granularity of the period type.
 */
package kd.pmgt.pmfs.business.helper;

import static kd.pmgt.pmfs.business.helper.TestRecords.date;
import static kd.pmgt.pmfs.business.helper.TestRecords.record;
import static kd.pmgt.pmfs.business.helper.TestRecords.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.pmgt.pmbs.common.enums.StatusEnum;
import kd.pmgt.pmbs.common.enums.imageProgressreport.PeriodTypeEnum;
import kd.pmgt.pmbs.common.enums.projectinitialize.SplitDimensionEnum;

class ImageProgressReportHelperTest {

    /**
     * The asserts treat each group as a whole: all four keys of a group share one visibility.
     */
    private static final String[] HEADER_FIELDS = {"investbyperiod", "allinvestbyperiod", "progressbyperiod", "allprogressbyperiod"};
    private static final String[] ENTRY_FIELDS = {"entryinvestbyperiod", "entryallinvestbyperiod", "entryprogressbyperiod", "entryallprogressbyperiod"};

    private DynamicObject project;
    private DynamicObject wbs;
    private IFormView view;
    private IDataModel model;

    /**
     * Each test starts from cleared records, a saved project numbered P-01, a WBS and a fresh form
     * whose model already holds the project; only tests that need the WBS set it on the model.
     */
    @BeforeEach
    void setUp() {
        TestRecords.clear();
        project = save("bd_project", "number", "P-01");
        wbs = save("pmbs_wbs");
        view = new IFormView("pmfs_progressreport");
        model = view.getModel();
        model.setValue("project", project);
    }

    /**
     * Saves one initialization record with a single split row; each sub date becomes a
     * subsplitentry row, and those are the periods the fill accepts at the given dimension.
     */
    private void initialize(boolean splitByCount, SplitDimensionEnum dimension, String... subDates) {
        DynamicObject initialize = record("pmfs_projectinitialize", "project", project, "splitbycount", splitByCount,
                "splitdimension", dimension.getValue());
        DynamicObject splitRow = initialize.getDynamicObjectCollection("splitentry").addNew();
        for (String subDate : subDates) {
            splitRow.getDynamicObjectCollection("subsplitentry").addNew().set("subdate", date(subDate));
        }
        save(initialize);
    }

    /**
     * An audited single-WBS report of the project's WBS.
     */
    private DynamicObject report(String period, String auditDate, String invest, String progress) {
        // The values are parsed from strings, so expected values such as 450 have the same scale
        // and BigDecimal equals matches them.
        return save("pmfs_progressreport", "project", project, "wbs", wbs, "billstatus", StatusEnum.CHECKED.getValue(),
                "period", date(period), "auditdate", date(auditDate),
                "allinvestbyperiod", new BigDecimal(invest), "allprogressbyperiod", new BigDecimal(progress));
    }

    /**
     * An audited multi-WBS report with one row for each WBS given, a null one giving a row without WBS,
     * each row holding the values given.
     */
    private void multiWbsReport(String period, String invest, DynamicObject... rowWbs) {
        // mutiwbs true marks the report as multi-WBS, and its values sit in entry rows rather than
        // in the header fields that report fills.
        DynamicObject report = record("pmfs_progressreport", "project", project, "mutiwbs", true,
                "billstatus", StatusEnum.CHECKED.getValue(), "period", date(period), "auditdate", date(period));
        for (DynamicObject one : rowWbs) {
            DynamicObject row = report.getDynamicObjectCollection("entryentity").addNew();
            row.set("entrywbs", one);
            row.set("entryallinvestbyperiod", new BigDecimal(invest));
            // Row progress is the investment divided by ten, so 120 gives 12 and 80 gives 8, as
            // asserted below.
            row.set("entryallprogressbyperiod", new BigDecimal(invest).divide(BigDecimal.TEN));
        }
        save(report);
    }

    /**
     * Sets the period and then the period type, then runs only the value fill; visibility is not
     * recomputed here.
     */
    private void fill(String period, PeriodTypeEnum periodType) {
        model.setValue("period", date(period));
        model.setValue("periodtype", periodType.getValue());
        ImageProgressReportHelper.setAmountAndPercentageByPeriod(model, view);
    }

    private void assertVisible(boolean visible, String... keys) {
        for (String key : keys) {
            // The key is the assertion message, so a failure names the field.
            assertEquals(visible, view.getVisible(key), key);
        }
    }

    /**
     * With splitbycount true a single-WBS form shows the header fields; after mutiwbs is set, the
     * second call swaps to the entry fields.
     */
    @Test
    void showsHeaderFieldsForOneWbsAndEntryFieldsForSeveral() {
        initialize(true, SplitDimensionEnum.BY_MONTH, "2026-03-01 00");
        ImageProgressReportHelper.showOrHideSpiltByCountField(model, view);
        assertVisible(true, HEADER_FIELDS);
        assertVisible(false, ENTRY_FIELDS);

        model.setValue("mutiwbs", true);
        ImageProgressReportHelper.showOrHideSpiltByCountField(model, view);
        assertVisible(false, HEADER_FIELDS);
        assertVisible(true, ENTRY_FIELDS);
    }

    /**
     * The first call has no initialization record at all; the second has splitbycount false and
     * uses a fresh view, so visibility left by the first call cannot mask its result.
     */
    @Test
    void hidesAllPeriodFieldsWithoutInitializationOrSplit() {
        ImageProgressReportHelper.showOrHideSpiltByCountField(model, view);
        assertVisible(false, HEADER_FIELDS);
        assertVisible(false, ENTRY_FIELDS);

        initialize(false, SplitDimensionEnum.BY_MONTH, "2026-03-01 00");
        view = new IFormView("pmfs_progressreport");
        view.getModel().setValue("project", project);
        ImageProgressReportHelper.showOrHideSpiltByCountField(view.getModel(), view);
        assertVisible(false, HEADER_FIELDS);
        assertVisible(false, ENTRY_FIELDS);
    }

    /**
     * Three audited reports: two with periods in the fill month (300, then 450 audited later) and
     * one with a period in the month before but audited after both (700). Expected 450: the 700
     * report lies outside the period despite its later audit.
     */
    @Test
    void fillsOneWbsFromTheLatestAuditedReportOfThePeriod() {
        initialize(true, SplitDimensionEnum.BY_MONTH, "2026-02-01 00", "2026-03-01 00");
        report("2026-03-10 00", "2026-03-11 00", "300", "30");
        report("2026-03-20 00", "2026-03-21 00", "450", "45");
        report("2026-02-20 00", "2026-03-25 00", "700", "70");
        DynamicObject unaudited = report("2026-03-25 00", "2026-03-26 00", "900", "90");
        // The fourth report is first saved audited, then saved again with status A, so only its
        // status keeps its 900 out.
        unaudited.set("billstatus", "A");
        save(unaudited);
        model.setValue("wbs", wbs);
        fill("2026-03-31 00", PeriodTypeEnum.MONTH);
        assertEquals(new BigDecimal("450"), model.getValue("investbyperiod"));
        assertEquals(new BigDecimal("45"), model.getValue("progressbyperiod"));
    }

    /**
     * The WBS is in the third row, after a row of another WBS and a row without WBS; 120 and 12
     * show the row whose entrywbs matches is picked.
     */
    @Test
    void fillsOneWbsFromItsRowOfAMultiWbsReport() {
        initialize(true, SplitDimensionEnum.BY_MONTH, "2026-03-01 00");
        multiWbsReport("2026-03-05 00", "120", save("pmbs_wbs"), null, wbs);
        model.setValue("wbs", wbs);
        fill("2026-03-05 00", PeriodTypeEnum.MONTH);
        assertEquals(new BigDecimal("120"), model.getValue("investbyperiod"));
        assertEquals(new BigDecimal("12"), model.getValue("progressbyperiod"));
    }

    /**
     * Three entry rows, each filled from its own WBS: wbs from the single-WBS report (300, 30),
     * otherWbs from its row of the multi-WBS report (80, 8, the row without WBS skipped), and a
     * WBS with no report gets zero.
     */
    @Test
    void fillsEachEntryRowOfAMultiWbsFormFromItsOwnReport() {
        initialize(true, SplitDimensionEnum.BY_MONTH, "2026-03-01 00");
        DynamicObject otherWbs = save("pmbs_wbs");
        DynamicObject wbsWithoutReport = save("pmbs_wbs");
        report("2026-03-05 00", "2026-03-06 00", "300", "30");
        multiWbsReport("2026-03-07 00", "80", null, otherWbs);
        model.setValue("mutiwbs", true);
        for (DynamicObject rowWbs : new DynamicObject[]{wbs, otherWbs, wbsWithoutReport}) {
            // createNewEntryRow returns the index of the new row, used as the row argument, so the
            // rows are 0, 1 and 2 in array order.
            model.setValue("entrywbs", rowWbs, model.createNewEntryRow("entryentity"));
        }
        fill("2026-03-31 00", PeriodTypeEnum.MONTH);
        assertEquals(new BigDecimal("300"), model.getValue("entryinvestbyperiod", 0));
        assertEquals(new BigDecimal("30"), model.getValue("entryprogressbyperiod", 0));
        assertEquals(new BigDecimal("80"), model.getValue("entryinvestbyperiod", 1));
        assertEquals(new BigDecimal("8"), model.getValue("entryprogressbyperiod", 1));
        assertEquals(BigDecimal.ZERO, model.getValue("entryinvestbyperiod", 2));
    }

    /**
     * Day dimension: a report at 18 matches a period at 09 on the same day. After the clear, the
     * project is saved again and an hour split is set, so the same report misses the 09 period and
     * matches the 18 one.
     */
    @Test
    void matchesPeriodsAtTheDayOrHourOfThePeriodType() {
        initialize(true, SplitDimensionEnum.BY_DAY, "2026-03-05 00");
        report("2026-03-05 18", "2026-03-06 00", "300", "30");
        model.setValue("wbs", wbs);
        fill("2026-03-05 09", PeriodTypeEnum.DAY);
        assertEquals(new BigDecimal("300"), model.getValue("investbyperiod"));

        TestRecords.clear();
        save(project);
        initialize(true, SplitDimensionEnum.BY_HOUR, "2026-03-05 09", "2026-03-05 18");
        report("2026-03-05 18", "2026-03-06 00", "300", "30");
        fill("2026-03-05 09", PeriodTypeEnum.HOUR);
        // 09 is one of the sub dates, but no report falls in that hour, so the value is zero.
        assertEquals(BigDecimal.ZERO, model.getValue("investbyperiod"));
        fill("2026-03-05 18", PeriodTypeEnum.HOUR);
        assertEquals(new BigDecimal("300"), model.getValue("investbyperiod"));
    }

    /**
     * The only sub date is in March. An April period gives one tip naming the project number P-01
     * and leaves the period null and the value zero, although an audited April report exists.
     */
    @Test
    void periodOutsideTheSplitSettingsGivesATipAndClearsThePeriod() {
        initialize(true, SplitDimensionEnum.BY_MONTH, "2026-03-01 00");
        report("2026-04-10 00", "2026-04-11 00", "300", "30");
        model.setValue("wbs", wbs);
        fill("2026-04-10 00", PeriodTypeEnum.MONTH);
        assertEquals(1, view.getTips().size());
        assertTrue(view.getTips().get(0).contains("P-01"));
        assertNull(model.getValue("period"));
        assertEquals(BigDecimal.ZERO, model.getValue("investbyperiod"));
    }

    /**
     * The period type is never set, so the earlier 5 is overwritten with zero and no tip is shown.
     */
    @Test
    void missingPeriodTypeLeavesZeros() {
        initialize(true, SplitDimensionEnum.BY_MONTH, "2026-03-01 00");
        report("2026-03-10 00", "2026-03-11 00", "300", "30");
        model.setValue("wbs", wbs);
        model.setValue("investbyperiod", new BigDecimal("5"));
        model.setValue("period", date("2026-03-10 00"));
        ImageProgressReportHelper.setAmountAndPercentageByPeriod(model, view);
        assertEquals(BigDecimal.ZERO, model.getValue("investbyperiod"));
        assertTrue(view.getTips().isEmpty());
    }
}
