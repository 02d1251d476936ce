/*
 * Static helpers drive a card-based approval form that pulls submitted feasibility report bills
 * into the "listmodelentry" card entry, where each card holds one sub-card row ("subentryentity")
 * and a list of index rows ("subindexentry"). When the "addpro" list dialog closes, closedCallBack
 * loads the picked bills. For each bill, setProEntry fills a new card and in turn calls
 * setProSubCardEntry, which runs setFeasibleDeclareInfo, setFeasibleAttchMent and
 * setFeasibleResultPanel, and then setProSubIndexEntry. propertyChanged reacts to a change of the
 * conclusion field "proresult": it updates the card label and the approval result, then clears or
 * looks up the report org and re-toggles sub-card visibility; entryRowClick and afterBindData
 * re-apply the same visibility when another card is selected or data is bound. click and
 * hyperClick open related forms only after checking the project's approval record, and
 * confirmCallBack removes the selected cards after a confirmed "deletepro" prompt.
 */
package kd.pmgt.pmfs.business.helper;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowFormHelper;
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
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.pmgt.pmbs.business.helper.UserOrgRangeHelper;
import kd.pmgt.pmbs.business.utils.ReportConfigUtils;
import kd.pmgt.pmbs.common.enums.BudgetSourceTypeEnum;
import kd.pmgt.pmbs.common.enums.BudgetStageEnum;
import kd.pmgt.pmbs.common.enums.ConclusionEnum;
import kd.pmgt.pmbs.common.enums.ProjectStatusEnum;
import kd.pmgt.pmbs.common.enums.StatusEnum;
import kd.pmgt.pmbs.common.enums.approval.ApprovalStatusEnum;
import kd.pmgt.pmbs.common.utils.OrgTreeUtils;
import kd.pmgt.pmbs.common.utils.ProjectPermissionHelper;

/**
 * 可研重大立项表单帮助类。
 */
public class MaJorApprovalBillHelper {

    /**
     * 可研重大立项对接可研上报单据，立项结论设为通过和不通过时所显示的属性页
     *
     * @param formView   表单界面对象
     * @param subEntry   子卡片分录
     */
    public static void setFeasibleResultPanel (IFormView formView, DynamicObject subEntry){
        // 立项结论
        IDataModel model = formView.getModel();
        // Always index 0: only the first sub-card row of the current card is toggled, and
        // setProEntry gives every card exactly one sub-card row.
        int curSubCardIndex = 0;
        String proResult = subEntry.getString("proresult");
        CardEntry subCard = formView.getControl("subentryentity");
        String billStatus = (String)model.getValue("billstatus");
        Map<String, Object> propMap = new HashMap<>();
        // 立项结论为重大专项申报
        if (StringUtils.equals(proResult , ConclusionEnum.REPORT_S.getValue())){
            subCard.setChildVisible(true,curSubCardIndex,"reportorg");
            propMap.put("mi",Boolean.TRUE);
            // The approval result field is shown only once the bill status equals the checked
            // status value; before that, only the report org field is visible for a reported
            // project.
            if (StringUtils.equals(billStatus, StatusEnum.CHECKED.getValue())){
                subCard.setChildVisible(true,curSubCardIndex,"approvalresult");
            }else{
                subCard.setChildVisible(false,curSubCardIndex,"approvalresult");
            }
        } else {
            // Any other conclusion, including an empty or null proresult, hides both fields.
            subCard.setChildVisible(false,curSubCardIndex,"reportorg");
            subCard.setChildVisible(false,curSubCardIndex,"approvalresult");
            propMap.put("mi",Boolean.FALSE);
        }
        // Runs once, after either branch, with the single "mi" value chosen above, so the control
        // metadata always matches the visibility just set.
        formView.updateControlMetadata("reportorg", propMap);
    }

    /**
     * 获取项目在指定预算阶段下有效的预算单据
     *
     * @param inOrOut   来源类型（内部或外部）
     * @param project   项目
     * @return 预算单据，不存在时返回 null
     */
    public static DynamicObject getBudget(String inOrOut, DynamicObject project) {
        // Finds the budget stage record whose number equals PREINSTALL_2; when several match, only
        // the first one loaded is used.
        QFilter[] numberFilter = new QFilter[] { new QFilter("number", "=", BudgetStageEnum.PREINSTALL_2.getValue()) };
        DynamicObject[] budgetstages = BusinessDataServiceHelper.load("pmbs_budgetstage", "id", numberFilter);
        if (null != budgetstages) {
            // A null project, or no matching stage, skips the budget query entirely and falls
            // through to the null result.
            if (budgetstages.length > 0 && null != project) {
                DynamicObject budgetstage = budgetstages[0];
                QFilter proFilter = new QFilter("project", "=", project.getPkValue());
                QFilter validFilter = new QFilter("isvalid", "=", Boolean.TRUE);// 是否有效
                QFilter stageFilter = new QFilter("budgetstage", "=", budgetstage.getPkValue());// 预算阶段
                QFilter sourceTypeFilter = new QFilter("sourcetype", "=", inOrOut);// 来源类型
                QFilter[] filters = new QFilter[] { proFilter, validFilter, stageFilter, sourceTypeFilter };
                // The project, validity, stage and source-type filters are combined with AND. Only
                // totalamount is requested; callers in this class use just the primary key. When
                // several budgets match, the first one in the returned array wins.
                DynamicObject[] budgets = BusinessDataServiceHelper.load("pmas_budget", "totalamount", filters);
                if (null != budgets) {
                    if (budgets.length > 0) {
                        return budgets[0];
                    }
                }
            }
        }
        // Null here means no stage, no project or no matching budget; click then opens nothing for
        // the budget panels.
        return null;
    }

    /**
     * 可研重大立项对接可研上报单据超链接超链接点击事件
     *
     * @param formView             表单界面对象
     * @param hyperLinkClickEvent  超链接点击事件对象
     */
    public static void hyperClick(IFormView formView, HyperLinkClickEvent hyperLinkClickEvent) {
        IDataModel model = formView.getModel();
        HashMap<String, Object> map = new HashMap<>();
        // The row comes from the clicked hyperlink's row index, whereas click uses the entry's
        // current row; otherwise the two paths run the same kanban checks.
        DynamicObject proEntry = model.getEntryRowEntity("listmodelentry", hyperLinkClickEvent.getRowIndex());
        DynamicObject project = proEntry.getDynamicObject("project");
        if (null != project){
            // 项目立项
            QFilter proFilter = new QFilter("pro", "=", project.getPkValue());
            // The approval record is matched through its "pro" field pointing at the card's
            // project, and only the first record returned is examined.
            String properties = String.join(",","id","prostatus", "needapproval", "approvalstatus",
                    "isreport", "repaudstatus", "prostatus");
            DynamicObject[] proApps = BusinessDataServiceHelper.load("pmas_pro_approval", properties, new QFilter[] { proFilter });
            if (null != proApps){
                if (proApps.length > 0) {
                    DynamicObject proApp = proApps[0];
                    // 项目立项进行审核
                    boolean needApproval = proApp.getBoolean("needapproval");
                    String approvalStatus = proApp.getString("approvalstatus");
                    // Three gates are checked in order before the kanban opens. First, an approval
                    // that is required but not yet PASS shows a tip. Second, a missing project
                    // status shows a tip. Third, a status whose number is APPROVAL_FAIL shows a
                    // message box. Each gate returns early.
                    if (needApproval && !StringUtils.equals(approvalStatus, ApprovalStatusEnum.PASS.getValue())) {
                        formView.showTipNotification(ResManager.loadKDString("核准通过后，才能查看项目看板。",
                                "MaJorApprovalBillHelper_0", "pmgt-pmfs-business", new Object[0]));
                        return;
                    }
                    // 是否存在项目状态
                    DynamicObject proStatus = proApp.getDynamicObject("prostatus");
                    if (proStatus == null) {
                        formView.showTipNotification(ResManager.loadKDString("项目立项审核未通过，无项目看板。",
                                "MaJorApprovalBillHelper_1", "pmgt-pmfs-business", new Object[0]));
                        return;
                    }
                    // 项目状态是否为审批未通过
                    if (ProjectStatusEnum.APPROVAL_FAIL.getValue().equals(proStatus.getString("number"))) {
                        // This gate uses a message box instead of a tip notification, but it
                        // reuses the same resource key and text as the missing-status case.
                        formView.showMessage(ResManager.loadKDStringExt("项目立项审核未通过，无项目看板。",
                                "MaJorApprovalBillHelper_1", "pmgt-pmfs-business",new Object[0]));
                        return;
                    }
                    // The kanban form receives the approval record's primary key under "proAppId"
                    // inside its custom parameters.
                    Map<Object,Object> customMap = new HashMap<>(16);
                    customMap.put("proAppId",proApps[0].getPkValue());
                    map.put("formId", "pmba_projectkanban");
                    map.put("customParams", customMap);
                    FormShowParameter parameter = FormShowParameter.createFormShowParameter(map);
                    // Every form opened by this class is shown in a new main tab.
                    parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                    formView.showForm(parameter);
                }
            }
        }
    }

    /**
     * 可研重大立项对接可研上报单据 F7 前置事件
     *
     * @param  arg  BeforeF7SelectEvent
     */
    public static void beforeF7Select(BeforeF7SelectEvent arg) {
        ListShowParameter param = (ListShowParameter)arg.getFormShowParameter();
        String propName = arg.getProperty().getName();
        // Both branches narrow the F7 list to the organisations in the current user's org ranges.
        long userId = RequestContext.get().getCurrUserId();
        List<Long> userOrgRanges = UserOrgRangeHelper.getUserOrgRanges(userId);
        List<QFilter> qFilters = param.getListFilterParameter().getQFilters();
        if (StringUtils.equals(propName, "reportorg")){
            // For "reportorg", a pattern id is read for the current org from the "orgseparate"
            // parameter. Sub-units under the user's ranges are collected with "15", and the list
            // is then limited to the parents of those sub-units.
            String pattern = ProjectPermissionHelper.getPatternIdByParam(RequestContext.get().getOrgId(), "orgseparate");
            List<Long> allSubOrgUnits = ProjectPermissionHelper.getAllSubOrgUnitsByPattern(pattern, userOrgRanges,"15");
            // When no sub-units are found, no filter is added for reportorg.
            if (allSubOrgUnits.size() > 0){
                List<Long> parentByOrgIds = OrgTreeUtils.getParentByOrgIds(allSubOrgUnits,"15");
                qFilters.add(new QFilter("id", "in", parentByOrgIds));
            }
        } else if (StringUtils.equals(propName, "approvalperson")){
            // For "approvalperson", the list style 3 and the department filter are applied only
            // when the user has at least one org range; with none, the list is left unfiltered.
            if (userOrgRanges.size() > 0){
                // 设置F7列表样式
                param.setF7Style(3);
                qFilters.add(new QFilter("entryentity.dpt.id", "in", userOrgRanges));
            }
        }
    }

    /**
     * 可研重大立项对接可研上报单据面板单击事件
     *
     * @param formView             表单界面对象
     * @param evt                  事件对象
     */
    public static void click(IFormView formView, EventObject evt) {
        IDataModel model = formView.getModel();
        // The clicked control's key chooses which form to open; a key that matches none of the
        // panels does nothing.
        Control c = (Control)evt.getSource();
        String key = c.getKey();
        HashMap<String, Object> map = new HashMap<>();
        // Uses the entry's current row, so the panel acts on the card the user has selected.
        int curIndex = model.getEntryCurrentRowIndex("listmodelentry");
        DynamicObject proEntry = model.getEntryRowEntity("listmodelentry", curIndex);
        DynamicObject project = proEntry.getDynamicObject("project");
        if (null != project) {
            // 项目看板
            if (StringUtils.equals(key, "projectnamepanela")) {
                // The project kanban goes through the same three approval gates as hyperClick
                // before it opens.
                QFilter proFilter = new QFilter("pro", "=", project.getPkValue());
                String properties = String.join(",", new String[] { "id", "prostatus", "needapproval", "approvalstatus",
                        "isreport", "repaudstatus", "prostatus" });
                DynamicObject[] proApps = BusinessDataServiceHelper.load("pmas_pro_approval", properties,
                        new QFilter[] { proFilter });
                if (null != proApps){
                    if (proApps.length > 0) {
                        DynamicObject proApp = proApps[0];
                        // 项目立项进行审核
                        boolean needApproval = proApp.getBoolean("needapproval");
                        String approvalStatus = proApp.getString("approvalstatus");
                        if (needApproval && !StringUtils.equals(approvalStatus, ApprovalStatusEnum.PASS.getValue())) {
                            formView.showTipNotification(ResManager.loadKDString("核准通过后，才能查看项目看板。",
                                    "MaJorApprovalBillHelper_0", "pmgt-pmfs-business", new Object[0]));
                            return;
                        }
                        // 是否存在项目状态
                        DynamicObject proStatus = proApp.getDynamicObject("prostatus");
                        if (proStatus == null) {
                            formView.showTipNotification(ResManager.loadKDString("项目立项审核未通过，无项目看板。",
                                    "MaJorApprovalBillHelper_1", "pmgt-pmfs-business",new Object[0]));
                            return;
                        }
                        // 项目状态是否为审批未通过
                        if (ProjectStatusEnum.APPROVAL_FAIL.getValue().equals(proStatus.getString("number"))) {
                            formView.showMessage(ResManager.loadKDStringExt("项目立项审核未通过，无项目看板。",
                                    "MaJorApprovalBillHelper_1", "pmgt-pmfs-business", new Object[0]));
                            return;
                        }
                        Map<Object,Object> customMap = new HashMap<>(16);
                        customMap.put("proAppId",proApps[0].getPkValue());
                        map.put("formId", "pmba_projectkanban");
                        map.put("customParams", customMap);
                        FormShowParameter parameter = FormShowParameter.createFormShowParameter(map);
                        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                        formView.showForm(parameter);
                    }
                }
            // 项目计划
            } else if (StringUtils.equals(key, "taskpanela")) {
                // Plan and results forms open only when the project has a group and the bill has
                // an org; the group is only checked, never passed on.
                DynamicObject projectKind = project.getDynamicObject("group");
                DynamicObject org = (DynamicObject)model.getValue("org");
                if ((projectKind != null) && (org != null)) {
                    // Org and project ids are passed as strings in the custom parameters.
                    map.put("orgId", org.getPkValue().toString());
                    map.put("proId", project.getPkValue().toString());
                    map.put("majortypefilter", "true");
                    // The list is created for pmpt_proplanmonitor; its form id is then switched to
                    // the pmpt_proplanmonitortpl template and opened in view status.
                    ListShowParameter listShowParameter = ShowFormHelper.createShowListForm(
                            "pmpt_proplanmonitor",
                            false, 2, false);
                    listShowParameter.setBillFormId("pmpt_proplanmonitor");
                    listShowParameter.setFormId("pmpt_proplanmonitortpl");
                    listShowParameter.setCustomParams(map);
                    listShowParameter.setStatus(OperationStatus.VIEW);
                    listShowParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                    formView.showForm(listShowParameter);
                }
            // 项目成果
            } else if (StringUtils.equals(key, "resultnumbepanela")) {
                DynamicObject projectKind = project.getDynamicObject("group");
                DynamicObject org = (DynamicObject)model.getValue("org");
                if ((projectKind != null) && (org != null)) {
                    map.put("orgId", org.getPkValue().toString());
                    map.put("proId", project.getPkValue().toString());
                    // The same map serves as both creation map and custom parameters, so the
                    // results form receives formId, orgId and proId. Unlike the other panels, it
                    // opens in EDIT status.
                    map.put("formId", "pmpt_proresulttrack");
                    FormShowParameter showParameter = FormShowParameter.createFormShowParameter(map);
                    showParameter.setStatus(OperationStatus.EDIT);
                    showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                    showParameter.setCustomParams(map);
                    formView.showForm(showParameter);
                }
            // 外部经济测算
            } else if (StringUtils.equals(key, "outestimatepanela")) {
                // Picks the valid external-source budget of the project at the fixed stage and
                // opens it read-only by its primary key; if getBudget returns null, nothing opens.
                DynamicObject outbudget = getBudget(BudgetSourceTypeEnum.OUT.getValue(), project);
                if (null != outbudget) {
                    map.put("formId", "pmas_outbudget");
                    map.put("pkId", outbudget.getPkValue().toString());
                    FormShowParameter showParameter = FormShowParameter.createFormShowParameter(map);
                    showParameter.setStatus(OperationStatus.VIEW);
                    showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                    formView.showForm(showParameter);
                }
            // 内部经济测算
            } else if (StringUtils.equals(key, "inestimatepanela")) {
                // Same as the external case, but with the internal source type and the
                // pmas_inbudget form.
                DynamicObject inbudget = getBudget(BudgetSourceTypeEnum.IN.getValue(), project);
                if (null != inbudget) {
                    map.put("formId", "pmas_inbudget");
                    map.put("pkId", inbudget.getPkValue().toString());
                    FormShowParameter showParameter = FormShowParameter.createFormShowParameter(map);
                    showParameter.setStatus(OperationStatus.VIEW);
                    showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
                    formView.showForm(showParameter);
                }
            }
        }
    }

    /**
     * 可研重大立项对接可研上报单据表子卡片，设置可研报告原始单据附件。
     *
     * @param newReportBill   可研上报单据
     * @param subEntry        子卡片分录动态对象
     */
    public static void setFeasibleAttchMent (DynamicObject newReportBill, DynamicObject subEntry){
        // Copies attachment references from the source bill into subEntry's attachmentfield; rows
        // are appended to any existing ones, so a second call adds duplicates.
        DynamicObject project = newReportBill.getDynamicObject("project");
        if (null != project){
            DynamicObjectCollection newAttchment = subEntry.getDynamicObjectCollection("attachmentfield");
            // Without a parent, billid is read as a pmfs_reportbill id; with a parent, it is read
            // as a pmfs_majorapproval id whose matching card supplies the attachments.
            if (null == newReportBill.getDynamicObject("parent")){
                DynamicObject reportBill = BusinessDataServiceHelper.loadSingle(newReportBill.getLong("billid"),
                        "pmfs_reportbill", "billno, billstatus, creator, auditor, org, auditdate," +
                                " createtime, modifytime, modifier, reportdate, reportperson, project," +
                                " desc, outestimate, inestimate, profitestimate, tasknumbers, resultnumbers, " +
                                "fsresult, reportorg, approvalresult, approvaldesc," +
                                "attachmentfield, currency");
                DynamicObjectCollection attCol = reportBill.getDynamicObjectCollection("attachmentfield");
                // Reserves one id per source attachment row, consumed in order by i; for example,
                // 3 attachments give 3 ids, used at i = 0, 1 and 2.
                long[] attchmentIds = DB.genLongIds("t_pmfs_proannexentry", attCol.size());
                int i = 0;
                for (DynamicObject att : attCol){
                    DynamicObject attchmentEntry = new DynamicObject(newAttchment.getDynamicObjectType());
                    // The new row's id is written through the primary-key property of subEntry's
                    // entity type.
                    subEntry.getDataEntityType().getPrimaryKey().setValueFast(attchmentEntry, attchmentIds[i]);
                    i ++;
                    // Only the base-data reference in fbasedataid is copied onto the new row.
                    attchmentEntry.set("fbasedataid",att.getDynamicObject("fbasedataid"));
                    newAttchment.add(attchmentEntry);
                }
            } else {
                // Many fields are loaded, but below only listmodelentry.project and the
                // attachments of each card's sub-card are read.
                DynamicObject majorApprovalBill = BusinessDataServiceHelper.loadSingle(newReportBill.getLong("billid"),
                        "pmfs_majorapproval", "billno, billstatus, creator, auditor, org, auditdate," +
                                " createtime, modifytime, modifier, pecialapprtype, approvalperson, approvaldate," +
                                "listmodelentry.id, listmodelentry.project, subentryentity.id, " +
                                "subentryentity.projectname, subentryentity.outestimate," +
                                "subentryentity.proreportorg, subentryentity.proreportpson, " +
                                "subentryentity.proreportdate, subentryentity.desc,subentryentity.attachmentfield, " +
                                "subentryentity.proresult, subentryentity.reportorg, subentryentity.approvalresult");
                DynamicObjectCollection proEntryCollection = majorApprovalBill.getDynamicObjectCollection("listmodelentry");
                for (DynamicObject proEntry : proEntryCollection) {
                    DynamicObject entryproject = proEntry.getDynamicObject("project");
                    if (null != entryproject) {
                        // Projects are compared by their primary keys as strings, ignoring case.
                        // Every matching card contributes, so two cards for the same project
                        // append two sets of attachments.
                        if (StringUtils.equalsIgnoreCase(entryproject.getPkValue().toString(), project.getPkValue().toString())) {
                            DynamicObjectCollection subCol = proEntry.getDynamicObjectCollection("subentryentity");
                            if (null == subCol){
                                continue;
                            }
                            if (subCol.isEmpty()) {
                                continue;
                            }
                            // Only the first sub-card row of a matching card is copied; cards with
                            // no sub-card rows are skipped.
                            DynamicObjectCollection oldAttchment =
                                    subCol.get(0).getDynamicObjectCollection("attachmentfield");
                            long[] attchmentIds = DB.genLongIds("t_pmfs_proannexentry", oldAttchment.size());
                            int idIndex = 0;
                            for (DynamicObject att : oldAttchment) {
                                DynamicObject attchmentEntry = new DynamicObject(newAttchment.getDynamicObjectType());
                                // The id index advances once per attachment, so the ids line up
                                // with oldAttchment's rows.
                                subEntry.getDataEntityType().getPrimaryKey().setValueFast(attchmentEntry, attchmentIds[idIndex ++]);
                                attchmentEntry.set("fbasedataid", att.getDynamicObject("fbasedataid"));
                                newAttchment.add(attchmentEntry);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 可研重大立项对接可研上报单据表子卡片，设置上报单位信息。
     *
     * @param newReportBill   可研上报单据
     * @param subEntry        子卡片分录动态对象
     */
    public static void setFeasibleDeclareInfo (DynamicObject newReportBill, DynamicObject subEntry){
        // A null bill leaves subEntry unchanged. Note that declareorg on the bill maps to
        // proreportorg on the sub-card.
        if (null != newReportBill) {
            subEntry.set("proreportorg", newReportBill.get("declareorg"));
            subEntry.set("proreportpson", newReportBill.get("reportperson"));
            subEntry.set("proreportdate", newReportBill.get("reportdate"));
            subEntry.set("desc", newReportBill.get("desc"));
            // 技术、市场、财务和法律
            subEntry.set("tecdesc", newReportBill.get("tecdesc"));
            subEntry.set("marketdesc", newReportBill.get("marketdesc"));
            subEntry.set("financedesc", newReportBill.get("financedesc"));
            subEntry.set("lawdesc", newReportBill.get("lawdesc"));
        }
    }

    /**
     * 可研重大立项对接可研上报单据表子卡片，设置子卡片分录值。
     *
     * @param formView        表单界面控件
     * @param newReportBill   可研上报单据
     * @param subEntry        子卡片分录动态对象
     */
    public static void setProSubCardEntry(IFormView formView, DynamicObject newReportBill, DynamicObject subEntry){
        // Nothing is set when the bill has no project, including the attachments and the panel
        // visibility.
        DynamicObject project = newReportBill.getDynamicObject("project");
        if (null != project) {
            BigDecimal outestimate = newReportBill.getBigDecimal("outestimate");
            BigDecimal inestimate = newReportBill.getBigDecimal("inestimate");
            // Profit is inestimate minus outestimate; for example, an internal estimate of 500 and
            // an external one of 300 give 200.
            BigDecimal profitestimate = inestimate.subtract(outestimate);
            subEntry.set("projectname", project);
            subEntry.set("outestimate", outestimate);
            subEntry.set("inestimate", inestimate);
            subEntry.set("profitestimate", profitestimate);
            subEntry.set("tasknumbers", newReportBill.get("tasknumbers"));
            subEntry.set("resultnumbers", newReportBill.get("resultnumbers"));
            // Declare info and attachments go first. The visibility step runs last because it
            // reads proresult, which setProEntry sets before calling this method.
            setFeasibleDeclareInfo(newReportBill, subEntry);
            setFeasibleAttchMent(newReportBill, subEntry);
            setFeasibleResultPanel(formView, subEntry);
        }
    }

    /**
     * 可研重大立项对接可研上报单据表指标卡片，设置指标卡片分录值。
     *
     * @param formView                表单界面控件
     * @param project                 项目对象
     * @param subIndexEntryEntity     指标卡片分录动态集合
     */
    public static void setProSubIndexEntry(IFormView formView, DynamicObject project,
                                           DynamicObjectCollection subIndexEntryEntity) {
        // Loads the project's report bill whose status is checked; only its index entry fields are
        // requested. A project without one gets no index rows.
        QFilter proFilter = new QFilter("project", "=", project.getPkValue());
        QFilter statusFilter = new QFilter("billstatus", "=", StatusEnum.CHECKED.getValue());
        DynamicObject feasReport = BusinessDataServiceHelper.loadSingle("pmfs_reportbill",
                "indexentry,indexentry.indexname,indexentry.declarevalue,indexentry.indexwarnlight,indexentry.standardindex,indexentry.excellentindex",
                new QFilter[] { proFilter, statusFilter });
        if (null == feasReport) {
            return;
        }
        DynamicObjectCollection feasIndexEntries = feasReport.getDynamicObjectCollection("indexentry");
        // One new index row is added per source row, after any rows already in
        // subIndexEntryEntity; nothing is cleared first.
        for (DynamicObject feasIndex : feasIndexEntries) {
            DynamicObject subIndex = subIndexEntryEntity.addNew();
            subIndex.set("indexname", feasIndex.get("indexname"));
            subIndex.set("declarevalue", feasIndex.get("declarevalue"));
            subIndex.set("indexwarnlight", feasIndex.get("indexwarnlight"));
            subIndex.set("standardindex", feasIndex.get("standardindex"));
            subIndex.set("excellentindex", feasIndex.get("excellentindex"));
        }
        // Refreshes the index entry control so the added rows appear on screen.
        formView.updateView("subindexentry");
    }

    /**
     * 可研重大立项对接可研上报单据表单据体，设置立项评审内容值。
     *
     * @param formView        表单界面控件
     * @param newReportBill   可研上报单据
     * @param proEntry        立项评审内容动态对象
     */
    public static void setProEntry(IFormView formView, DynamicObject newReportBill, DynamicObject proEntry){
        // A new card is labelled PASS_S, and its single sub-card row starts with seq 1 and a
        // PASS_S conclusion.
        IDataModel model = formView.getModel();
        DynamicObject project = newReportBill.getDynamicObject("project");
        if (null != project) {
            proEntry.set("project", project);
            proEntry.set("proname", project.getString("name"));
            proEntry.set("reportbill", newReportBill);
            proEntry.set("prolabel", ConclusionEnum.PASS_S.getValue());
            DynamicObjectCollection subEntryEntityCol = proEntry.getDynamicObjectCollection("subentryentity");
            // The sub-card row is built on its own, filled, and only then added to the card's
            // collection.
            DynamicObject subEntry = new DynamicObject(subEntryEntityCol.getDynamicObjectType());
            subEntry.set("seq", 1);
            subEntry.set("proresult", ConclusionEnum.PASS_S.getValue());
            // proresult must already be set here, because setProSubCardEntry ends with
            // setFeasibleResultPanel, which reads it to choose field visibility.
            setProSubCardEntry(formView, newReportBill, subEntry);
            subEntryEntityCol.add(subEntry);
            DynamicObjectCollection subIndexEntryEntity = proEntry.getDynamicObjectCollection("subindexentry");
            setProSubIndexEntry(formView, project, subIndexEntryEntity);
            // The entry cache is updated before the sub-card control is refreshed, so the view
            // shows the new row.
            model.updateEntryCache(subEntryEntityCol);
            formView.updateView("subentryentity");
        }
    }

    /**
     * 弹窗回调
     *
     * @param formView        表单界面控件
     * @param e               ClosedCallBackEvent对象
     */
    public static void closedCallBack(IFormView formView, ClosedCallBackEvent e){
        IDataModel model = formView.getModel();
        String actionId = e.getActionId();
        // Acts only for the "addpro" action id, matched ignoring case, and only when the dialog
        // returned data.
        if(ADDPRO.equalsIgnoreCase(actionId) && null != e.getReturnData()){
            ListSelectedRowCollection listSelectedRows = (ListSelectedRowCollection)e.getReturnData();
            List<Object> ids = new ArrayList<Object>();
            // Collects the primary keys of the selected rows to load the matching bills in a
            // single query.
            for (ListSelectedRow row : listSelectedRows){
                ids.add(row.getPrimaryKeyValue());
            }
            QFilter idFilter = new QFilter("id", "in", ids);
            QFilter[] filters = {idFilter};
            // These fields cover everything read by setProEntry and its chain: project, estimates,
            // counts, declare info, the four descriptions, parent and billid.
            String properties = "project, reportperson, reportdate, declareorg, isnew, source, parent," +
                    " billstatus, billid, billno, reportorg, desc,tasknumbers,resultnumbers, outestimate, inestimate," +
                    "tecdesc,marketdesc,financedesc,lawdesc";
            DynamicObject[] newReportBills = BusinessDataServiceHelper.load("pmfs_newreportbill", properties, filters);
            // 表单单据体分录
            DynamicObjectCollection proEntryCol = model.getEntryEntity("listmodelentry");
            for (DynamicObject newReportBill : newReportBills){
                // Each loaded bill becomes a new card appended after the existing ones.
                DynamicObject proEntry = new DynamicObject(proEntryCol.getDynamicObjectType());
                setProEntry(formView, newReportBill, proEntry);
                proEntryCol.add(proEntry);
            }
            model.updateEntryCache(proEntryCol);
            formView.updateView("listmodelentry");
            // The last card is selected, that is, the last one added; for example, with 2 existing
            // cards and 3 added, row 4 is selected.
            if (null != proEntryCol){
                if (!proEntryCol.isEmpty()){
                    CardEntry cardEntry = formView.getControl("listmodelentry");
                    cardEntry.selectRows(proEntryCol.size() - 1, true);
                }
            }
        }
    }

    /**
     * 确认框回调
     *
     * @param formView        表单界面控件
     * @param event           MessageBoxClosedEvent对象
     */
    public static void confirmCallBack(IFormView formView, MessageBoxClosedEvent event){
        // 如果回调Id和 deletepro相同
        IDataModel model = formView.getModel();
        // Acts only when the callback id equals "deletepro" and the user answered Yes.
        if(StringUtils.equals(DELETEPRO, event.getCallBackId()) && event.getResult().equals(MessageBoxResult.Yes)){
            // 获取待删除的卡片数据
            CardEntry cardEntry = formView.getControl("listmodelentry");
            // The selected card rows decide both which cards are removed and which bills are
            // affected.
            int[] rows = cardEntry.getSelectRows();
            List<Object> deleteReportList = new ArrayList<>();
            List<DynamicObject> reportbillList = new ArrayList<>();
            for (int row : rows) {
                // Each card's curreportbill is queued for deletion when it is set.
                DynamicObject curreport = (DynamicObject)model.getValue("curreportbill" , row);
                if (null != curreport){
                    deleteReportList.add(curreport.getPkValue());
                }
                // 可研上报单据id
                DynamicObject reportbill = (DynamicObject)model.getValue("reportbill" , row);
                // 去除已删除的关联单据
                DynamicObject existReportbill = reportbill == null ? null : BusinessDataServiceHelper.loadSingle("pmfs_newreportbill", "",
                        new QFilter[] { new QFilter("id","=",reportbill.getPkValue())});
                // Only linked report bills that still exist are reloaded with id and isnew; isnew
                // is set to true and the bill is queued for saving.
                if (existReportbill != null && reportbill != null){
                    reportbill = BusinessDataServiceHelper.loadSingle(reportbill.getPkValue(),
                            "pmfs_newreportbill","id, isnew");
                    reportbill.set("isnew",Boolean.TRUE);
                    reportbillList.add(reportbill);
                }
            }
            // 移除卡片
            model.deleteEntryRows("listmodelentry",rows);
            DeleteServiceHelper.delete(EntityMetadataCache.getDataEntityType("pmfs_newreportbill"),
                    deleteReportList.toArray());
            SaveServiceHelper.save(reportbillList.toArray(new DynamicObject[reportbillList.size()]));
        }
    }

    /**
     * 选择上报单位时选值
     *
     * @param formView               表单界面控件
     * @param parentModelIndex       立项评审内容分录行号
     * @param oldValue               旧的立项结论
     */
    public static void setReportOrg(IFormView formView, int parentModelIndex, Object oldValue){
        // Reads the header "org" and the "project" of the card at parentModelIndex to find the
        // report org for this bill type.
        IDataModel model = formView.getModel();
        //获取上报单位（部门）反写到立项表单
        DynamicObject org=(DynamicObject)model.getValue("org");
        DynamicObject project = (DynamicObject)model.getValue("project", parentModelIndex);
        DynamicObject kind=project.getDynamicObject("group");
        String orgId=org != null ? org.getPkValue().toString() : null;
        // Missing org or project group are passed on as null ids.
        String kindId=kind != null ? kind.getPkValue().toString() : null;
        //上报组织
        DynamicObject reportOrg = ReportConfigUtils.gainReportorg(kindId,orgId,"pmfs_majorapproval");
        if (reportOrg != null) {
            // Writes into sub-card row 0 of the card at parentModelIndex.
            model.setValue("reportorg", reportOrg, 0, parentModelIndex);
        } else {
            formView.showTipNotification(ResManager.loadKDString(
                    "当前“上报组织设置”为空。请先在“项目云>基础资料>上报组织层级设置”中维护上报组织。",
                    "MaJorApprovalBillHelper_2", "pmgt-pmfs-business", new Object[0]));
            // With no report org configured, proresult is reverted to the previous value between
            // beginInit and endInit, so the revert is not handled as a new user change.
            model.beginInit();
            model.setValue("proresult", oldValue, 0, parentModelIndex);
            model.endInit();
            // Refreshes the proresult field at that card and sub-card position so the reverted
            // value shows.
            formView.updateView("proresult", 0, parentModelIndex);
        }
    }

    /**
     * 立项结论变化时，更新子卡片分录值。
     *
     * @param formView     表单界面控件
     * @param e            PropertyChangedArgs 数据包属性变化事件
     */
    public static void propertyChanged(IFormView formView, PropertyChangedArgs e){
        IDataModel model = formView.getModel();
        String propertyName = e.getProperty().getName();
        // Only the first change in the set is used to get the previous value.
        ChangeData[] changeSet = e.getChangeSet();
        //获取变更前的值
        Object oldValue = changeSet[0].getOldValue();
        // 立项结论变化事件
        if (StringUtils.equals(propertyName,"proresult")){
            // The changed conclusion is assumed to belong to the entry's current card row.
            int curIndex = model.getEntryCurrentRowIndex("listmodelentry");
            DynamicObjectCollection proEntries = model.getDataEntity(true)
                    .getDynamicObjectCollection("listmodelentry");
            DynamicObject proEntry = proEntries.get(curIndex);
            DynamicObjectCollection subCardCol = proEntry.getDynamicObjectCollection("subentryentity");
            if (subCardCol == null || subCardCol.isEmpty()){
                return;
            }
            // The conclusion is read back from the first sub-card row, and visibility is
            // re-applied before the label and dependent fields are updated.
            DynamicObject subCardObject = subCardCol.get(0);
            setFeasibleResultPanel(formView, subCardObject);
            String proResult = subCardObject.getString("proresult");
            // 立项结论通过
            if (StringUtils.equals(proResult, ConclusionEnum.PASS_S.getValue())){
                model.setValue("prolabel", proResult, curIndex);
                subCardObject.set("reportorg", null);
                subCardObject.set("approvalresult", ConclusionEnum.PASS_S.getValue());
            // 立项结论不通过
            } else if (StringUtils.equals(proResult, ConclusionEnum.FAILED_S.getValue())){
                model.setValue("prolabel", proResult, curIndex);
                subCardObject.set("reportorg", null);
                subCardObject.set("approvalresult", ConclusionEnum.FAILED_S.getValue());
            // 立项结论为重大专项申报
            } else if (StringUtils.equals(proResult, ConclusionEnum.REPORT_S.getValue())) {
                // A major-project report sets the label to REPORT_S and approvalresult to
                // APPROVAL_S, then looks up the report org, which may revert proresult to
                // oldValue; the label, approval result and visibility then follow the reverted
                // conclusion.
                model.setValue("prolabel", ConclusionEnum.REPORT_S.getValue(), curIndex);
                subCardObject.set("approvalresult", ConclusionEnum.APPROVAL_S.getValue());
                setReportOrg(formView, curIndex, oldValue);
                String revertedResult = subCardObject.getString("proresult");
                if (!StringUtils.equals(revertedResult, ConclusionEnum.REPORT_S.getValue())) {
                    model.setValue("prolabel", revertedResult, curIndex);
                    subCardObject.set("approvalresult", revertedResult);
                    setFeasibleResultPanel(formView, subCardObject);
                }
            }
            // Pushes the updated card collection back into the entry cache.
            model.updateEntryCache(proEntries);
        }
    }

    /**
     * 可研重大立项对接可研上报单据表单据体点击行事件
     *
     * @param formView     表单界面控件
     * @param evt          行单击事件
     */
    public static void entryRowClick(IFormView formView, RowClickEvent evt){
        IDataModel model  = formView.getModel();
        Control source = (Control)evt.getSource();
        int index = evt.getRow();
        // A negative row index, meaning no row was clicked, is ignored.
        if (index < 0) {
            return;
        }
        if (StringUtils.equals("listmodelentry", source.getKey())) {
            // 获取单据体
            DynamicObject proEntry = model.getEntryRowEntity("listmodelentry", index);
            if (null != proEntry){
                DynamicObjectCollection subCardCol = proEntry.getDynamicObjectCollection("subentryentity");
                if (subCardCol != null && !subCardCol.isEmpty()){
                    // Only the first sub-card row of the clicked card drives the visibility.
                    DynamicObject subCardObject = subCardCol.get(0);
                    setFeasibleResultPanel(formView, subCardObject);
                }
            }
            // The index panel is shown for any card click, even when the card has no sub-card row.
            formView.setVisible(Boolean.TRUE, new String[] { INDEX_PANEL });
        }
    }

    /**
     * 可研重大立项对接可研上报单据表单afterBindData事件
     *
     * @param formView     表单界面控件
     * @param e            事件
     */
    public static void afterBindData(IFormView formView, EventObject e){
        IDataModel model = formView.getModel();
        // 隐藏指标卡片
        formView.setVisible(Boolean.FALSE, new String[] {INDEX_PANEL});
        // 立项阶段单据体
        CardEntry cardEntry = formView.getControl("listmodelentry");
        // 表单单据体分录
        DynamicObjectCollection proEntryCol = model.getEntryEntity("listmodelentry");
        if (null != proEntryCol){
            if (!proEntryCol.isEmpty()){
                // The first card is selected, and every card's proname is refilled from its
                // project's name.
                cardEntry.selectRows(0, true);
                for (DynamicObject proEntry : proEntryCol){
                    DynamicObject project = proEntry.getDynamicObject("project");
                    proEntry.set("proname", project.getString("name"));
                }
            }
        }
        // 获取第一行单据体
        DynamicObject proEntry = model.getEntryRowEntity("listmodelentry", 0);
        if (null != proEntry){
            DynamicObjectCollection subCardCol = proEntry.getDynamicObjectCollection("subentryentity");
            if (subCardCol != null && !subCardCol.isEmpty()){
                DynamicObject subCardObject = subCardCol.get(0);
                setFeasibleResultPanel(formView, subCardObject);
            }
            // 显示指标卡片
            formView.setVisible(Boolean.TRUE, new String[] { INDEX_PANEL });
        }
        // Refreshes the card entry so the refilled names and the selection show.
        formView.updateView("listmodelentry");
    }

    /**
     * Action id of the project-picking dialog, matched ignoring case in closedCallBack.
     */
    private static final String ADDPRO = "addpro";
    /**
     * Callback id of the delete confirmation, compared exactly in confirmCallBack.
     */
    private static final String DELETEPRO = "deletepro";
    /**
     * Key of the index card panel, hidden and shown by afterBindData and entryRowClick.
     */
    private static final String INDEX_PANEL = "indexpanel";

}
