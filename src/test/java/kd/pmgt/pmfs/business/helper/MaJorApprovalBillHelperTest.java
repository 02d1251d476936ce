/*
 * Drives MaJorApprovalBillHelper's form event handlers on a major-approval form. Picked new-report
 * bills become cards in listmodelentry, a change of proresult updates labels, results and the
 * report org, and clicks on panels or hyperlinks open other forms only when their conditions hold.
 * setUp saves the orgs, projects, attachments and report bills the cards draw from, and points the
 * request context at the form's org. Most tests call addCards first, since the other handlers act
 * on existing cards, then check the model, the card controls and the tips, messages and shown
 * forms the view keeps.
 */
package kd.pmgt.pmfs.business.helper;

import static kd.pmgt.pmfs.business.helper.TestRecords.record;
import static kd.pmgt.pmfs.business.helper.TestRecords.save;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.EventObject;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.DynamicProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.pmgt.pmbs.common.enums.BudgetSourceTypeEnum;
import kd.pmgt.pmbs.common.enums.BudgetStageEnum;
import kd.pmgt.pmbs.common.enums.ConclusionEnum;
import kd.pmgt.pmbs.common.enums.ProjectStatusEnum;
import kd.pmgt.pmbs.common.enums.StatusEnum;
import kd.pmgt.pmbs.common.enums.approval.ApprovalStatusEnum;

class MaJorApprovalBillHelperTest {

    private IFormView view;
    private IDataModel model;
    /**
     * billOrg is the request org, the form's org and alphaBill's declareorg; group is the kind of
     * both projects and ties them to any pmbs_reportconfig saved with that kind.
     */
    private DynamicObject billOrg;
    private DynamicObject group;
    private DynamicObject alpha;
    private DynamicObject beta;
    /**
     * The two attachments reach their cards by different paths: alpha's through its report bill's
     * attachmentfield, beta's through a sub card of the earlier major-approval bill.
     */
    private DynamicObject alphaAttachment;
    private DynamicObject betaAttachment;
    private DynamicObject alphaBill;
    private DynamicObject betaBill;

    /**
     * Alpha's bill comes from an audited feasibility report bill, Beta's, which has a parent, from an
     * earlier major-approval bill; each project has an audited report bill with one index row.
     */
    @BeforeEach
    void setUp() {
        TestRecords.clear();
        billOrg = save("bos_org");
        group = save("pmbs_projectkind");
        alpha = save("bd_project", "name", "Alpha", "group", group);
        beta = save("bd_project", "name", "Beta", "group", group);
        alphaAttachment = save("bd_attachment");
        betaAttachment = save("bd_attachment");
        DynamicObject alphaReport = reportBill(alpha);
        // A card made from alphaBill is expected to copy this attachment into its first sub card.
        alphaReport.getDynamicObjectCollection("attachmentfield").addNew().set("fbasedataid", alphaAttachment);
        reportBill(beta);
        // The earlier bill holds one card for beta with one sub card carrying betaAttachment;
        // betaBill's billid points here, so beta's card takes its attachment from this bill.
        DynamicObject earlier = record("pmfs_majorapproval");
        DynamicObject card = earlier.getDynamicObjectCollection("listmodelentry").addNew();
        card.set("project", beta);
        card.getDynamicObjectCollection("subentryentity").addNew()
                .getDynamicObjectCollection("attachmentfield").addNew().set("fbasedataid", betaAttachment);
        save(earlier);
        // The estimates give the profit estimate checked later, inestimate 500 minus outestimate
        // 300 being 200; isnew starts false so the delete test can see it turn true.
        alphaBill = save("pmfs_newreportbill", "project", alpha, "billid", alphaReport.getPkValue(), "isnew", false,
                "outestimate", new BigDecimal("300"), "inestimate", new BigDecimal("500"), "declareorg", billOrg, "tecdesc", "tec");
        betaBill = save("pmfs_newreportbill", "project", beta, "billid", earlier.getPkValue(),
                "parent", save("pmfs_newreportbill"));
        // The org parameter in the pick-list test is saved against this org, so the request org
        // must be the bill org.
        RequestContext.get().setOrgId((Long) billOrg.getPkValue());
        view = new IFormView("pmfs_majorapproval");
        model = view.getModel();
        // The plan and result panel test later clears this org to stop those forms opening.
        model.setValue("org", billOrg);
    }

    private DynamicObject reportBill(DynamicObject project) {
        DynamicObject bill = record("pmfs_reportbill", "project", project, "billstatus", StatusEnum.CHECKED.getValue());
        // Every report bill made here is audited and has one index row with declare value ten,
        // which a card copies into subindexentry.
        bill.getDynamicObjectCollection("indexentry").addNew().set("declarevalue", BigDecimal.TEN);
        return save(bill);
    }

    /**
     * Acts as the bill picker closing with action id addpro and the keys of the picked bills; in
     * these tests this is how cards are added.
     */
    private void addCards(DynamicObject... bills) {
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        for (DynamicObject bill : bills) {
            rows.add(new ListSelectedRow(bill.getPkValue()));
        }
        MaJorApprovalBillHelper.closedCallBack(view, new ClosedCallBackEvent("addpro", rows));
    }

    private DynamicObject card(int row) {
        return model.getEntryRowEntity("listmodelentry", row);
    }

    /**
     * Reads the first sub card of a card; the asserts expect one per card.
     */
    private DynamicObject subCard(int row) {
        return card(row).getDynamicObjectCollection("subentryentity").get(0);
    }

    /**
     * The first attachment row's fbasedataid is the attachment object, compared by identity.
     */
    private Object fbasedataid(int row) {
        return subCard(row).getDynamicObjectCollection("attachmentfield").get(0).get("fbasedataid");
    }

    /**
     * The model already holds the new conclusion when propertyChanged runs, and the change data
     * carries the old one, which the handler uses to revert a failed choice.
     */
    private void changeConclusion(ConclusionEnum newValue, ConclusionEnum oldValue) {
        model.setValue("proresult", newValue.getValue(), 0);
        MaJorApprovalBillHelper.propertyChanged(view,
                new PropertyChangedArgs(new DynamicProperty("proresult"), new ChangeData(oldValue.getValue())));
    }

    private void click(String panel) {
        // The panel name is the key of the event source; the different keys give the different
        // outcomes tested below.
        MaJorApprovalBillHelper.click(view, new EventObject(new Control(panel)));
    }

    /**
     * The form shown last; the list must not be empty, or get fails.
     */
    private FormShowParameter lastShown() {
        List<FormShowParameter> shown = view.getShownForms();
        return shown.get(shown.size() - 1);
    }

    /**
     * Runs a pick list's filters against the records to see which keys they admit, in load order.
     */
    private List<Object> ids(String entityName, List<QFilter> filters) {
        return Stream.of(BusinessDataServiceHelper.load(entityName, "id", filters.toArray(new QFilter[0])))
                .map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    /**
     * betaBill is added alone, then alphaBill and betaBill together; three cards result, so new
     * cards go after the existing ones and a bill may appear twice.
     */
    @Test
    void pickedBillsBecomeCardsAfterTheExistingOnes() {
        addCards(betaBill);
        addCards(alphaBill, betaBill);
        assertEquals(3, model.getEntryEntity("listmodelentry").size());
        assertSame(alpha, card(1).get("project"));
        assertEquals("Alpha", card(1).get("proname"));
        assertSame(alphaBill, card(1).get("reportbill"));
        assertEquals(ConclusionEnum.PASS_S.getValue(), card(1).get("prolabel"));
        // Card 1 is alpha: profit 200 is 500 minus 300, while the report org and tecdesc come from
        // alphaBill.
        assertEquals(new BigDecimal("200"), subCard(1).get("profitestimate"));
        assertSame(billOrg, subCard(1).get("proreportorg"));
        assertEquals("tec", subCard(1).get("tecdesc"));
        assertSame(alphaAttachment, fbasedataid(1));
        // The attachment is copied into a new row that has its own key, and card 2, beta, carries
        // the attachment from the earlier major-approval bill.
        assertNotNull(subCard(1).getDynamicObjectCollection("attachmentfield").get(0).getPkValue());
        assertSame(betaAttachment, fbasedataid(2));
        assertEquals(BigDecimal.TEN, card(1).getDynamicObjectCollection("subindexentry").get(0).get("declarevalue"));
        CardEntry cards = view.getControl("listmodelentry");
        // The card added last, index 2, is left selected.
        assertArrayEquals(new int[]{2}, cards.getSelectRows());
    }

    /**
     * gamma's report bill has status A, so the card still names gamma but gets no index rows.
     */
    @Test
    void aBillWhoseReportBillIsNotCheckedBecomesACardWithoutIndexRows() {
        DynamicObject gamma = save("bd_project", "name", "Gamma");
        DynamicObject unchecked = save("pmfs_reportbill", "project", gamma, "billstatus", "A");
        addCards(save("pmfs_newreportbill", "project", gamma, "billid", unchecked.getPkValue()));
        assertSame(gamma, card(0).get("project"));
        assertTrue(card(0).getDynamicObjectCollection("subindexentry").isEmpty());
    }

    /**
     * A null data list and another action id both leave the card list empty.
     */
    @Test
    void closingWithoutDataOrForAnotherActionAddsNoCard() {
        MaJorApprovalBillHelper.closedCallBack(view, new ClosedCallBackEvent("addpro", null));
        ListSelectedRowCollection rows = new ListSelectedRowCollection();
        rows.add(new ListSelectedRow(alphaBill.getPkValue()));
        MaJorApprovalBillHelper.closedCallBack(view, new ClosedCallBackEvent("other", rows));
        assertEquals(0, model.getEntryEntity("listmodelentry").size());
    }

    /**
     * Failing sets prolabel and approvalresult to failed and clears a report org set by hand;
     * passing back sets both to pass and hides reportorg on the sub card.
     */
    @Test
    void passOrFailSetsLabelAndResultAndClearsTheReportOrg() {
        addCards(alphaBill);
        subCard(0).set("reportorg", billOrg);
        changeConclusion(ConclusionEnum.FAILED_S, ConclusionEnum.PASS_S);
        assertEquals(ConclusionEnum.FAILED_S.getValue(), model.getValue("prolabel", 0));
        assertEquals(ConclusionEnum.FAILED_S.getValue(), subCard(0).get("approvalresult"));
        assertNull(subCard(0).get("reportorg"));
        changeConclusion(ConclusionEnum.PASS_S, ConclusionEnum.FAILED_S);
        assertEquals(ConclusionEnum.PASS_S.getValue(), model.getValue("prolabel", 0));
        assertEquals(ConclusionEnum.PASS_S.getValue(), subCard(0).get("approvalresult"));
        CardEntry subCards = view.getControl("subentryentity");
        assertEquals(false, subCards.getChildVisible(0, "reportorg"));
    }

    /**
     * The config is keyed by alpha's group, the bill org and the form id pmfs_majorapproval.
     * Choosing report sets prolabel to report but approvalresult to approval, fills and shows
     * reportorg, hides approvalresult and sets the mi entry of reportorg's metadata to true.
     */
    @Test
    void majorReportFillsTheConfiguredReportOrg() {
        DynamicObject reportOrg = save("bos_org");
        save("pmbs_reportconfig", "kind", group, "org", billOrg, "billformid", "pmfs_majorapproval", "reportorg", reportOrg);
        addCards(alphaBill);
        changeConclusion(ConclusionEnum.REPORT_S, ConclusionEnum.PASS_S);
        assertEquals(ConclusionEnum.REPORT_S.getValue(), model.getValue("prolabel", 0));
        assertEquals(ConclusionEnum.APPROVAL_S.getValue(), subCard(0).get("approvalresult"));
        assertSame(reportOrg, subCard(0).get("reportorg"));
        CardEntry subCards = view.getControl("subentryentity");
        assertEquals(true, subCards.getChildVisible(0, "reportorg"));
        assertEquals(false, subCards.getChildVisible(0, "approvalresult"));
        assertEquals(Boolean.TRUE, view.getControlMetadata("reportorg").get("mi"));

        // Once the bill is CHECKED, the same change leaves approvalresult visible.
        model.setValue("billstatus", StatusEnum.CHECKED.getValue());
        changeConclusion(ConclusionEnum.REPORT_S, ConclusionEnum.PASS_S);
        assertEquals(true, subCards.getChildVisible(0, "approvalresult"));

        // the report org is looked up for the project of the card given, not of the current card
        DynamicObject gamma = save("bd_project", "name", "Gamma");
        // gamma has no group, and its card, added last, is the current one; the report org still
        // found comes from alpha on card 0, even with pass as the conclusion argument.
        addCards(save("pmfs_newreportbill", "project", gamma, "billid", reportBill(gamma).getPkValue()));
        subCard(0).set("reportorg", null);
        MaJorApprovalBillHelper.setReportOrg(view, 0, ConclusionEnum.PASS_S.getValue());
        assertSame(reportOrg, subCard(0).get("reportorg"));
    }

    /**
     * No config exists, so choosing report gives one tip, puts proresult, prolabel and
     * approvalresult back to the old value pass, and leaves reportorg hidden.
     */
    @Test
    void majorReportWithoutReportOrgRevertsTheConclusion() {
        addCards(alphaBill);
        changeConclusion(ConclusionEnum.REPORT_S, ConclusionEnum.PASS_S);
        assertEquals(1, view.getTips().size());
        assertEquals(ConclusionEnum.PASS_S.getValue(), model.getValue("proresult", 0));
        assertEquals(ConclusionEnum.PASS_S.getValue(), model.getValue("prolabel", 0));
        assertEquals(ConclusionEnum.PASS_S.getValue(), subCard(0).get("approvalresult"));
        CardEntry subCards = view.getControl("subentryentity");
        assertEquals(false, subCards.getChildVisible(0, "reportorg"));
    }

    /**
     * Row -1 leaves indexpanel untouched, so its visibility stays null; clicking row 1 applies
     * that card's stored report conclusion, showing reportorg and indexpanel.
     */
    @Test
    void rowClickAndBindingReapplyTheVisibilityOfTheCard() {
        addCards(alphaBill, betaBill);
        subCard(1).set("proresult", ConclusionEnum.REPORT_S.getValue());
        CardEntry cards = view.getControl("listmodelentry");
        CardEntry subCards = view.getControl("subentryentity");
        MaJorApprovalBillHelper.entryRowClick(view, new RowClickEvent(cards, -1));
        assertNull(view.getVisible("indexpanel"));
        MaJorApprovalBillHelper.entryRowClick(view, new RowClickEvent(cards, 1));
        assertEquals(true, subCards.getChildVisible(0, "reportorg"));
        assertEquals(true, view.getVisible("indexpanel"));

        // afterBindData refills the cleared proname from the project, selects card 0 and applies
        // its pass conclusion, hiding reportorg again while indexpanel stays shown.
        card(0).set("proname", null);
        MaJorApprovalBillHelper.afterBindData(view, null);
        assertEquals("Alpha", card(0).get("proname"));
        assertArrayEquals(new int[]{0}, cards.getSelectRows());
        assertEquals(false, subCards.getChildVisible(0, "reportorg"));
        assertEquals(true, view.getVisible("indexpanel"));
    }

    /**
     * Gates in order: an approval that needs approval but has not passed gives the first tip; once
     * passed, no prostatus adds a second tip; a status numbered APPROVAL_FAIL gives a message and
     * no form; a status with another number opens the kanban in a new main tab, with the approval
     * key as proAppId.
     */
    @Test
    void kanbanOpensOnlyAfterTheThreeApprovalGates() {
        addCards(alphaBill);
        DynamicObject approval = save("pmas_pro_approval", "pro", alpha, "needapproval", true, "approvalstatus", "saved");
        click("projectnamepanela");
        assertEquals("核准通过后，才能查看项目看板。", view.getTips().get(0));
        approval.set("approvalstatus", ApprovalStatusEnum.PASS.getValue());
        save(approval);
        click("projectnamepanela");
        assertEquals(2, view.getTips().size());
        approval.set("prostatus", save("pmbs_projectstatus", "number", ProjectStatusEnum.APPROVAL_FAIL.getValue()));
        save(approval);
        click("projectnamepanela");
        assertEquals(1, view.getMessages().size());
        assertTrue(view.getShownForms().isEmpty());

        approval.set("prostatus", save("pmbs_projectstatus", "number", "running"));
        save(approval);
        click("projectnamepanela");
        assertEquals("pmba_projectkanban", lastShown().getFormId());
        assertEquals(approval.getPkValue(), lastShown().getCustomParams().get("proAppId"));
        assertEquals(ShowType.MainNewTabPage, lastShown().getOpenStyle().getShowType());
    }

    /**
     * With an org, taskpanela opens the plan monitor list in view mode, with org and project keys
     * as strings and majortypefilter true, and resultnumbepanela opens result tracking in edit
     * mode; after the org is cleared neither click opens a form, so the count stays two.
     */
    @Test
    void planAndResultPanelsOpenOnlyWithAnOrg() {
        addCards(alphaBill);
        click("taskpanela");
        ListShowParameter plan = (ListShowParameter) lastShown();
        assertEquals("pmpt_proplanmonitortpl", plan.getFormId());
        assertEquals("pmpt_proplanmonitor", plan.getBillFormId());
        assertEquals(billOrg.getPkValue().toString(), plan.getCustomParams().get("orgId"));
        assertEquals(alpha.getPkValue().toString(), plan.getCustomParams().get("proId"));
        assertEquals("true", plan.getCustomParams().get("majortypefilter"));
        assertEquals(OperationStatus.VIEW, plan.getStatus());
        click("resultnumbepanela");
        assertEquals("pmpt_proresulttrack", lastShown().getFormId());
        assertEquals(alpha.getPkValue().toString(), lastShown().getCustomParams().get("proId"));
        assertEquals(OperationStatus.EDIT, lastShown().getStatus());

        model.setValue("org", null);
        click("taskpanela");
        click("resultnumbepanela");
        assertEquals(2, view.getShownForms().size());
    }

    /**
     * With no budget the click opens nothing. The invalid budget and the one in another stage are
     * passed over, so the out panel opens outBudget in pmas_outbudget and the in panel opens
     * inBudget in pmas_inbudget, each by its key as a string.
     */
    @Test
    void budgetPanelsOpenTheValidBudgetOfTheStage() {
        addCards(alphaBill);
        DynamicObject stage = save("pmbs_budgetstage", "number", BudgetStageEnum.PREINSTALL_2.getValue());
        click("outestimatepanela");
        assertTrue(view.getShownForms().isEmpty());
        String out = BudgetSourceTypeEnum.OUT.getValue();
        save("pmas_budget", "project", alpha, "isvalid", false, "budgetstage", stage, "sourcetype", out);
        save("pmas_budget", "project", alpha, "isvalid", true, "budgetstage", save("pmbs_budgetstage"), "sourcetype", out);
        DynamicObject outBudget = save("pmas_budget", "project", alpha, "isvalid", true, "budgetstage", stage, "sourcetype", out);
        DynamicObject inBudget = save("pmas_budget", "project", alpha, "isvalid", true, "budgetstage", stage,
                "sourcetype", BudgetSourceTypeEnum.IN.getValue());
        click("outestimatepanela");
        assertEquals("pmas_outbudget", lastShown().getFormId());
        assertEquals(outBudget.getPkValue().toString(), lastShown().getPkId());
        assertEquals(OperationStatus.VIEW, lastShown().getStatus());
        click("inestimatepanela");
        assertEquals("pmas_inbudget", lastShown().getFormId());
        assertEquals(inBudget.getPkValue().toString(), lastShown().getPkId());
    }

    /**
     * The link's row, not the selected card, picks the project: with card 0 selected, row 1 opens
     * beta's kanban, while alpha's approval, which has no status, gets the tip.
     */
    @Test
    void hyperlinkOpensTheKanbanOfItsOwnCard() {
        addCards(alphaBill, betaBill);
        save("pmas_pro_approval", "pro", alpha);
        DynamicObject betaApproval = save("pmas_pro_approval", "pro", beta, "prostatus", save("pmbs_projectstatus"));
        MaJorApprovalBillHelper.hyperClick(view, new HyperLinkClickEvent(0));
        assertEquals("项目立项审核未通过，无项目看板。", view.getTips().get(0));
        CardEntry cards = view.getControl("listmodelentry");
        cards.selectRows(0, true);
        MaJorApprovalBillHelper.hyperClick(view, new HyperLinkClickEvent(1));
        assertEquals("pmba_projectkanban", lastShown().getFormId());
        assertEquals(betaApproval.getPkValue(), lastShown().getCustomParams().get("proAppId"));
    }

    /**
     * The org parameter orgseparate of the bill org names pattern dept. In view 15 dept lies under
     * company and team under dept; in view 16 dept has another parent. The user and a colleague
     * sit in dept, a third user in company.
     */
    @Test
    void pickListsAreNarrowedToTheUserOrgRanges() {
        DynamicObject company = save("bos_org", "orgpattern", "company");
        DynamicObject dept = save("bos_org", "orgpattern", "dept");
        DynamicObject team = save("bos_org", "orgpattern", "team");
        DynamicObject otherView = save("bos_org", "orgpattern", "company");
        save("bos_org_structure", "org", dept, "parent", company, "view", "15");
        save("bos_org_structure", "org", team, "parent", dept, "view", "15");
        save("bos_org_structure", "org", dept, "parent", otherView, "view", "16");
        save("pmbs_orgparam", "org", billOrg, "param", "orgseparate", "value", "dept");
        DynamicObject user = user(dept);
        DynamicObject colleague = user(dept);
        user(company);
        RequestContext.get().setCurrUserId((Long) user.getPkValue());

        // The report-org list admits only company, dept's parent in view 15, not its view-16
        // parent.
        ListShowParameter reportOrgs = beforeF7Select("reportorg");
        assertEquals(Arrays.asList(company.getPkValue()), ids("bos_org", reportOrgs.getListFilterParameter().getQFilters()));
        // The approval-person list uses F7 style 3 and admits the two users of dept but not the
        // user of company.
        ListShowParameter persons = beforeF7Select("approvalperson");
        assertEquals(3, persons.getF7Style());
        assertEquals(Arrays.asList(user.getPkValue(), colleague.getPkValue()),
                ids("bos_user", persons.getListFilterParameter().getQFilters()));

        // A user with no department gets no filters at all.
        RequestContext.get().setCurrUserId((Long) save("bos_user").getPkValue());
        assertTrue(beforeF7Select("approvalperson").getListFilterParameter().getQFilters().isEmpty());
    }

    /**
     * One entry row naming the department, the field UserOrgRangeHelper reads.
     */
    private DynamicObject user(DynamicObject dpt) {
        DynamicObject user = record("bos_user");
        user.getDynamicObjectCollection("entryentity").addNew().set("dpt", dpt);
        return save(user);
    }

    /**
     * The handler changes the parameter it is given, so the fresh parameter is read back after the
     * call.
     */
    private ListShowParameter beforeF7Select(String property) {
        ListShowParameter parameter = new ListShowParameter();
        MaJorApprovalBillHelper.beforeF7Select(new BeforeF7SelectEvent(new DynamicProperty(property), parameter));
        return parameter;
    }

    /**
     * Answering No to deletepro changes nothing. Yes removes the selected card 0, deletes the bill
     * in its curreportbill and sets isnew true on its source bill, alphaBill, leaving beta as the
     * only card.
     */
    @Test
    void confirmedDeleteRemovesTheSelectedCardsAndTheirCurrentBills() {
        addCards(alphaBill, betaBill);
        DynamicObject current = save("pmfs_newreportbill");
        model.setValue("curreportbill", current, 0);
        CardEntry cards = view.getControl("listmodelentry");
        cards.selectRows(0, true);
        MaJorApprovalBillHelper.confirmCallBack(view, new MessageBoxClosedEvent("deletepro", MessageBoxResult.No));
        assertEquals(2, model.getEntryEntity("listmodelentry").size());

        MaJorApprovalBillHelper.confirmCallBack(view, new MessageBoxClosedEvent("deletepro", MessageBoxResult.Yes));
        assertEquals(1, model.getEntryEntity("listmodelentry").size());
        assertSame(beta, card(0).get("project"));
        assertNull(BusinessDataServiceHelper.loadSingle(current.getPkValue(), "pmfs_newreportbill"));
        assertTrue(BusinessDataServiceHelper.loadSingle(alphaBill.getPkValue(), "pmfs_newreportbill").getBoolean("isnew"));
    }
}
