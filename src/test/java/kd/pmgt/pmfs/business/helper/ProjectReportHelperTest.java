/*
 * Drives ProjectReportHelper.updateProjectData against the model of the pmfs_projectreport form,
 * giving it a project approval, an approval application or null as the chosen project. Each test
 * saves its records through TestRecords, calls the helper with the source's form id (pmas_proappf7
 * or pmas_approval_apply_f7), and then reads the header fields and the sourceentry and indexentry
 * rows back from the model. The index values come from the project reports saved for that project.
 * setUp leaves a stale funding row, so the tests also show that copied entries replace the rows
 * already there rather than adding to them.
 */
package kd.pmgt.pmfs.business.helper;

import static kd.pmgt.pmfs.business.helper.TestRecords.date;
import static kd.pmgt.pmfs.business.helper.TestRecords.record;
import static kd.pmgt.pmfs.business.helper.TestRecords.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.math.BigDecimal;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.pmgt.pmbs.common.enums.StatusEnum;

class ProjectReportHelperTest {

    /**
     * Shared fixtures, rebuilt before each test; org, kind and indexName are saved records that
     * the assertSame checks compare against by identity.
     */
    private IDataModel model;
    private DynamicObject org;
    private DynamicObject kind;
    private DynamicObject indexName;

    @BeforeEach
    void setUp() {
        // Empties the record store first, so records saved by an earlier test cannot be found for
        // this one.
        TestRecords.clear();
        model = new IFormView("pmfs_projectreport").getModel();
        org = save("bos_org");
        kind = save("pmbs_projectkind");
        indexName = save("pmbs_index");
        // a row left from an earlier project
        model.setValue("entryremark", "old", model.createNewEntryRow("sourceentry"));
    }

    /**
     * An audited project report of the project, with one index row of the value given.
     */
    private void projectReport(DynamicObject project, String status, String auditDate, String declareValue) {
        // feasreportorg carries the declared value, so a test can tell which report the helper
        // copied it from.
        DynamicObject report = record("pmfs_projectreport", "project", project, "billstatus", status,
                "auditdate", date(auditDate), "feasreportorg", "org of " + declareValue);
        // Each report gets exactly one index row, pointing at the shared indexName record.
        DynamicObject index = report.getDynamicObjectCollection("indexentry").addNew();
        index.set("indexname", indexName);
        index.set("declarevalue", new BigDecimal(declareValue));
        save(report);
    }

    @Test
    void fillsFromAProjectApprovalAndTheLatestAuditedReport() {
        // org, syscreateorg and department all name the same org record, and the assertions expect
        // both reportorg and implementorg to be that record.
        DynamicObject approval = record("pmas_pro_approval", "billname", "Plant", "org", org, "kind", kind,
                "syscreateorg", org, "department", org, "description", "intro", "procondition", "ground",
                "iscopypro", true, "planbegindate", date("2024-03-10 00"), "planenddate", date("2026-03-20 00"));
        DynamicObject fund = approval.getDynamicObjectCollection("fundsourceentry").addNew();
        // The approval stores its scale as a percentage; the test expects the form to hold it
        // divided by 100, so 35.00 becomes 0.35.
        fund.set("scale", new BigDecimal("35.00"));
        fund.set("funddescription", "bank");
        save(approval);
        // Two audited reports and a later one in status A. The expected index value 2 and
        // feasreportorg "org of 2" show that the helper takes the audited report with the latest
        // auditdate and passes over the newer unaudited one.
        projectReport(approval, StatusEnum.CHECKED.getValue(), "2026-01-01 00", "1");
        projectReport(approval, StatusEnum.CHECKED.getValue(), "2026-02-01 00", "2");
        projectReport(approval, "A", "2026-03-01 00", "3");

        ProjectReportHelper.updateProjectData("pmas_proappf7", approval, model);
        assertEquals("Plant", model.getValue("projectname"));
        assertSame(org, model.getValue("reportorg"));
        assertSame(kind, model.getValue("projectkind"));
        assertSame(org, model.getValue("implementorg"));
        assertEquals("intro", model.getValue("introduction"));
        assertEquals("ground", model.getValue("background"));
        assertEquals(true, model.getValue("iscopypro"));
        // The plan dates are two years and ten days apart, and the test expects 2年1月.
        assertEquals("2年1月", model.getValue("investperiod"));
        // Only one row is expected, so the old row from setUp is gone: copying the funding entry
        // replaced it instead of appending.
        assertEquals(1, model.getEntryEntity("sourceentry").size());
        assertEquals(new BigDecimal("0.35"), model.getValue("entryscale", 0));
        assertEquals("bank", model.getValue("entryremark", 0));
        assertEquals(1, model.getEntryEntity("indexentry").size());
        assertSame(indexName, model.getValue("indexname", 0));
        assertEquals(new BigDecimal("2"), model.getValue("declarevalue", 0));
        assertEquals("org of 2", model.getValue("feasreportorg"));

        // an end in an earlier month of the year borrows twelve months from the years
        approval.set("planbegindate", date("2024-11-05 00"));
        approval.set("planenddate", date("2026-02-10 00"));
        save(approval);
        ProjectReportHelper.updateProjectData("pmas_proappf7", approval, model);
        assertEquals("1年3月", model.getValue("investperiod"));
    }

    @Test
    void fillsFromAnApprovalApplication() {
        // The application keeps its period as text and uses company and group where the approval
        // has org and kind.
        DynamicObject apply = record("pmas_approval_apply", "billname", "Mill", "company", org, "group", kind,
                "investperiod", "3年", "projectrisk", "low", "iscopypro", true);
        DynamicObject fund = apply.getDynamicObjectCollection("sourceentry").addNew();
        // Unlike the approval's scale, the application's scale is expected to be copied unchanged.
        fund.set("entryscale", new BigDecimal("35.00"));
        fund.set("entrytotalamount", new BigDecimal("900"));
        save(apply);

        ProjectReportHelper.updateProjectData("pmas_approval_apply_f7", apply, model);
        assertEquals("Mill", model.getValue("projectname"));
        assertSame(org, model.getValue("reportorg"));
        assertSame(kind, model.getValue("projectkind"));
        assertEquals("3年", model.getValue("investperiod"));
        assertEquals("low", model.getValue("projectrisk"));
        assertEquals(true, model.getValue("iscopypro"));
        assertEquals(1, model.getEntryEntity("sourceentry").size());
        assertEquals(new BigDecimal("35.00"), model.getValue("entryscale", 0));
        assertEquals(new BigDecimal("900"), model.getValue("entrytotalamount", 0));
    }

    @Test
    void withoutAnAuditedReportTheIndexRowsStay() {
        DynamicObject apply = save("pmas_approval_apply", "billname", "Mill");
        // The only report is not audited, so the helper has no index values to take.
        projectReport(apply, "A", "2026-03-01 00", "3");
        // These rows and the header field set before the call must survive it.
        model.setValue("declarevalue", BigDecimal.ONE, model.createNewEntryRow("indexentry"));
        model.setValue("feasreportorg", "kept");

        ProjectReportHelper.updateProjectData("pmas_approval_apply_f7", apply, model);
        assertEquals(BigDecimal.ONE, model.getValue("declarevalue", 0));
        assertEquals("kept", model.getValue("feasreportorg"));
    }

    @Test
    void noProjectClearsTheEntriesAndTheProjectFields() {
        model.setValue("declarevalue", BigDecimal.ONE, model.createNewEntryRow("indexentry"));
        model.setValue("projectname", "Plant");
        model.setValue("iscopypro", true);

        // With a null project, both entries are emptied and the copied header fields go back to
        // null; iscopypro becomes null, not false.
        ProjectReportHelper.updateProjectData("pmas_proappf7", null, model);
        assertEquals(0, model.getEntryEntity("sourceentry").size());
        assertEquals(0, model.getEntryEntity("indexentry").size());
        assertNull(model.getValue("projectname"));
        assertNull(model.getValue("iscopypro"));
    }
}
