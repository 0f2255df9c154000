package com.core.cbx.action;

import com.core.cbx.action.exception.ActionException;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.conf.service.SystemConfigManager;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.def.EntityDefManager;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Restriction;
import com.core.cbx.resource.service.LabelManager;
import com.core.cbx.resource.service.SystemMessageManager;
import com.core.cbx.security.AuthenticationUtil;
import com.core.cbx.security.user.CntUser;
import com.core.cbx.util.FormatUtil;
import com.core.cbx.util.VariableResolver;
import com.core.cbx.validation.entity.ValidationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

/**
 * The CPM rules the CPM actions share. A document with a CPM template applied has one latest
 * "CpmDoc" (module, docId, docRefNo, templId, appliedLevel); each record of the document at the
 * applied level (the document itself at the document's level) has "CpmTask"s made from the
 * template's "CpmTaskTempl"s, planned in days from the record's date that the template names
 * (baseDateField) and the task template's startOffset and endOffset.
 */
final class CpmTasks {

    static final String CPM_DOC = "CpmDoc";
    static final String CPM_TASK = "CpmTask";
    static final String CPM_TEMPL = "CpmTempl";
    static final String CPM_TASK_TEMPL = "CpmTaskTempl";

    static final String CPM_DOC_ID = "cpmDocId";
    static final String REF_DOC_ID = "refDocId";
    static final String TASK_TEMPL_ID = "taskTemplId";
    static final String TEMPL_ID = "templId";
    static final String APPLIED_LEVEL = "appliedLevel";
    static final String STATUS = "status";
    static final String COLOR_CODE = "colorCode";
    static final String ACTUAL_START = "actualStart";
    static final String ACTUAL_END = "actualEnd";
    static final String PLAN_START = "planStart";
    static final String PLAN_END = "planEnd";
    static final String ASSIGNEE = "assignee";
    static final String REASON_ID = "reasonId";
    static final String REASON_DESCRIPTION = "reasonDescription";
    static final String REVISED_PLAN_END = "revisedPlanEnd";

    /** The code list book of the task statuses, and the statuses the rules name. */
    static final String STATUS_BOOK = "CPM_STATUS";
    static final String STATUS_OPEN = "open";
    static final String STATUS_APPROVED = "approved";
    static final String STATUS_REJECTED = "rejected";
    static final String STATUS_WAIVED = "waived";

    /** The colour of a waived task, which the UI shows as one block. */
    static final String COLOR_WAIVED = "waived";

    /** Message ids of the task rules. */
    static final String ERR_APPROVED_ACTUAL_END = "15100001";
    static final String ERR_REJECTED_REASON = "15100002";
    static final String ERR_REJECTED_DESCRIPTION = "15100003";
    static final String ERR_REJECTED_PLAN_END = "15100004";
    static final String ERR_END_BEFORE_START = "15100005";
    static final String ERR_CLOSED = "15100006";

    private static final String SEQ_NO = "seqNo";
    private static final String CONF_APPLIED_LEVEL = "cpm.appliedLevel.";
    private static final String LBL_NOTE_SUBJECT = "lbl.cpm.notification.subject";
    private static final String LBL_NOTE_CONTENT = "lbl.cpm.notification.content";
    private static final long DAY = 24L * 60 * 60 * 1000;
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    private static final Comparator<DynamicEntity> BY_SEQ_NO = new Comparator<DynamicEntity>() {
        @Override
        public int compare(DynamicEntity a, DynamicEntity b) {
            return a.getLong(SEQ_NO).compareTo(b.getLong(SEQ_NO));
        }
    };

    private CpmTasks() {
    }

    static String moduleOf(DynamicEntity doc) throws ActionException {
        try {
            return EntityDefManager.getModuleCodeByEntityName(doc.getEntityName());
        } catch (DataException e) {
            throw new ActionException(ActionException.NOT_FOUND, e.getMessage(), e);
        }
    }

    /**
     * @return the level configured for the module (cpm.appliedLevel.&lt;module&gt;), by default the
     *         module's documents themselves.
     */
    static String appliedLevel(String module) {
        return StringUtils.defaultIfBlank(SystemConfigManager.getInstance().getConfigValue(CONF_APPLIED_LEVEL + module),
                module);
    }

    /**
     * @return the latest CPM document of the document, or null.
     */
    static DynamicEntity findLatestCpmDoc(String module, String docId) {
        List<DynamicEntity> cpmDocs = DynamicEntityModel.findEntities(CPM_DOC, Restriction.and(
                Restriction.eq("module", module), Restriction.eq("docId", docId), Restriction.eq("isLatest", true)));
        return cpmDocs.isEmpty() ? null : cpmDocs.get(0);
    }

    /**
     * @param refDocId
     *            the record whose tasks are wanted; null for those of every record.
     * @return the tasks of the CPM document in plan order.
     */
    static List<DynamicEntity> findTasks(String cpmDocId, String refDocId) {
        Restriction restriction = Restriction.eq(CPM_DOC_ID, cpmDocId);
        if (refDocId != null) {
            restriction = Restriction.and(restriction, Restriction.eq(REF_DOC_ID, refDocId));
        }
        List<DynamicEntity> tasks = DynamicEntityModel.findEntities(CPM_TASK, restriction);
        Collections.sort(tasks, BY_SEQ_NO);
        return tasks;
    }

    /**
     * @return the rows of a CPM view (option CPM_VIEW): a row per record of each document with CPM,
     *         at the level its CPM document is kept, each a copy of the document that holds the
     *         ids of its CPM document (cpmDocId) and of the record (refDocId); documents without
     *         CPM have no row.
     */
    static List<DynamicEntity> trackerRows(List<DynamicEntity> docs) throws ActionException {
        List<DynamicEntity> rows = new ArrayList<DynamicEntity>();
        for (DynamicEntity doc : docs) {
            DynamicEntity cpmDoc = findLatestCpmDoc(moduleOf(doc), doc.getId());
            if (cpmDoc == null) {
                continue;
            }
            for (DynamicEntity record : records(doc, cpmDoc.getString(APPLIED_LEVEL), null)) {
                DynamicEntity row = doc.copy();
                row.superPut(CPM_DOC_ID, cpmDoc.getId());
                row.superPut(REF_DOC_ID, record.getId());
                rows.add(row);
            }
        }
        return rows;
    }

    /**
     * @return the chosen records, or every record of the document at the level when none is chosen.
     */
    @SuppressWarnings("unchecked")
    static List<DynamicEntity> records(DynamicEntity doc, String level, List<DynamicEntity> selections) {
        if (selections != null && !selections.isEmpty()) {
            return selections;
        }
        return (List<DynamicEntity>) new VariableResolver().resolve(doc, level);
    }

    /**
     * Applies the template to the records: creates the document's CPM document if it has none,
     * gives each record a task per task template (keeping the tasks it has and the progress of
     * those of the same task template, or deleting them all first), plans the tasks and stores
     * them.
     *
     * @param applyPastEvents
     *            whether finished tasks are changed too.
     * @param generateNotification
     *            whether the assignees of new or newly planned tasks get a message.
     */
    static void apply(DynamicEntity doc, String templId, List<DynamicEntity> selections, boolean keepExistingTasks,
            boolean applyPastEvents, boolean generateNotification) throws ActionException {
        String module = moduleOf(doc);
        if (DynamicEntityModel.getEntity(CPM_TEMPL, templId) == null) {
            throw new ActionException(ActionException.NOT_FOUND, "No CPM template " + templId);
        }
        DynamicEntity cpmDoc = findLatestCpmDoc(module, doc.getId());
        if (cpmDoc == null) {
            cpmDoc = DynamicEntityModel.createDynamicEntity(CPM_DOC);
            cpmDoc.put("module", module);
            cpmDoc.put("docId", doc.getId());
            cpmDoc.put("isLatest", true);
            cpmDoc.put(APPLIED_LEVEL, appliedLevel(module));
        }
        cpmDoc.put(TEMPL_ID, templId);
        cpmDoc.put("docRefNo", doc.getReference());
        save(cpmDoc);

        List<DynamicEntity> taskTempls = DynamicEntityModel.findEntities(CPM_TASK_TEMPL,
                Restriction.eq(TEMPL_ID, templId));
        Collections.sort(taskTempls, BY_SEQ_NO);
        for (DynamicEntity record : records(doc, cpmDoc.getString(APPLIED_LEVEL), selections)) {
            List<DynamicEntity> tasks = new ArrayList<DynamicEntity>();
            for (DynamicEntity existing : findTasks(cpmDoc.getId(), record.getId())) {
                if (keepExistingTasks) {
                    tasks.add(existing);
                } else {
                    DocLocks.checkNotLockedByOthers(existing.getId());
                    DynamicEntityModel.deleteEntity(CPM_TASK, existing.getId());
                }
            }
            for (DynamicEntity taskTempl : taskTempls) {
                DynamicEntity task = findByTaskTempl(tasks, taskTempl.getId());
                if (task == null) {
                    task = newTask(cpmDoc, doc, record, module, taskTempl.getId());
                    tasks.add(task);
                }
                if (task.get(ACTUAL_END) == null || applyPastEvents) {
                    task.put("taskName", taskTempl.getString("taskName"));
                    task.put(SEQ_NO, taskTempl.getLong(SEQ_NO));
                    if (!COLOR_WAIVED.equals(task.getString(COLOR_CODE))) {
                        task.put(COLOR_CODE, taskTempl.getString(COLOR_CODE));
                    }
                    if (StringUtils.isBlank(task.getString(ASSIGNEE))) {
                        task.put(ASSIGNEE, taskTempl.getString(ASSIGNEE));
                    }
                }
            }
            Collections.sort(tasks, BY_SEQ_NO);
            plan(tasks, record, applyPastEvents);
            for (DynamicEntity task : tasks) {
                boolean planned = task.isNewEntity() || task.getModifiedFields().contains(PLAN_START)
                        || task.getModifiedFields().contains(PLAN_END);
                if (task.isNewEntity() || task.isModifiedEntity()) {
                    DocLocks.checkNotLockedByOthers(task.getId());
                    save(task);
                }
                if (planned && generateNotification) {
                    notifyAssignees(task, doc, module);
                }
            }
        }
    }

    private static DynamicEntity findByTaskTempl(List<DynamicEntity> tasks, String taskTemplId) {
        for (DynamicEntity task : tasks) {
            if (taskTemplId.equals(task.getString(TASK_TEMPL_ID))) {
                return task;
            }
        }
        return null;
    }

    private static DynamicEntity newTask(DynamicEntity cpmDoc, DynamicEntity doc, DynamicEntity record, String module,
            String taskTemplId) {
        DynamicEntity task = DynamicEntityModel.createDynamicEntity(CPM_TASK);
        task.put(TASK_TEMPL_ID, taskTemplId);
        task.put(CPM_DOC_ID, cpmDoc.getId());
        task.put("parentId", cpmDoc.getId());
        task.put(REF_DOC_ID, record.getId());
        task.put("refNo", doc.getReference());
        task.put("refModuleId", module);
        task.put(STATUS, status(STATUS_OPEN));
        return task;
    }

    /**
     * Sets the plan dates of the tasks of one record, given in plan order: a task starts and ends
     * its task template's offsets in days after the record's date that the template names. After
     * a finished task (one with an actual end), the later tasks move by as many days as it ended
     * after (or before) its plan. Tasks whose template or date is missing keep their dates.
     *
     * @param replanFinished
     *            whether finished tasks get the plan dates too.
     */
    static void plan(List<DynamicEntity> tasks, DynamicEntity record, boolean replanFinished) {
        Map<String, DynamicEntity> templs = new HashMap<String, DynamicEntity>();
        int shift = 0;
        for (DynamicEntity task : tasks) {
            DynamicEntity taskTempl = DynamicEntityModel.getEntity(CPM_TASK_TEMPL, task.getString(TASK_TEMPL_ID));
            if (taskTempl == null) {
                continue;
            }
            String templId = taskTempl.getString(TEMPL_ID);
            if (!templs.containsKey(templId)) {
                templs.put(templId, DynamicEntityModel.getEntity(CPM_TEMPL, templId));
            }
            DynamicEntity templ = templs.get(templId);
            Object base = templ == null ? null : record.get(templ.getString("baseDateField"));
            if (!(base instanceof DateTime)) {
                continue;
            }
            DateTime day = ((DateTime) base).getStartOfDay();
            DateTime start = day.plusDays(taskTempl.getLong("startOffset").intValue() + shift);
            DateTime end = day.plusDays(taskTempl.getLong("endOffset").intValue() + shift);
            DateTime actualEnd = task.getDateTime(ACTUAL_END);
            if (actualEnd == null || replanFinished) {
                putDay(task, PLAN_START, start);
                putDay(task, PLAN_END, end);
            }
            if (actualEnd != null) {
                shift += days(end, actualEnd);
            }
        }
    }

    /**
     * Sets the date unless the field holds the same day already (in whatever form).
     */
    private static void putDay(DynamicEntity task, String field, DateTime day) {
        DateTime current = task.getDateTime(field);
        if (current == null || days(current, day) != 0) {
            task.put(field, day);
        }
    }

    private static int days(DateTime from, DateTime to) {
        return (int) ((to.getStartOfDay().getMilliseconds(UTC) - from.getStartOfDay().getMilliseconds(UTC)) / DAY);
    }

    /**
     * @return the status of the code, from the code list of task statuses, or null.
     */
    static DynamicEntity status(String code) {
        List<DynamicEntity> statuses = DynamicEntityModel.findEntities("Codelist",
                Restriction.and(Restriction.eq("bookName", STATUS_BOOK), Restriction.eq("code", code)));
        return statuses.isEmpty() ? null : statuses.get(0);
    }

    static String statusCode(DynamicEntity task) {
        DynamicEntity status = task.getEntity(STATUS);
        return status == null ? null : status.getString("code");
    }

    /**
     * @param stored
     *            the task as stored, or null for a new one.
     * @return the task rules the task breaks: an approved or waived task keeps its status; an
     *         approved one has an actual end; a rejected one a reason, its description and a
     *         revised plan end; the actual end is not before the actual start.
     */
    static List<ValidationError> check(DynamicEntity task, DynamicEntity stored) {
        List<ValidationError> errors = new ArrayList<ValidationError>();
        String code = statusCode(task);
        if (stored != null) {
            String storedCode = statusCode(stored);
            if ((STATUS_APPROVED.equals(storedCode) || STATUS_WAIVED.equals(storedCode))
                    && !StringUtils.equals(storedCode, code)) {
                errors.add(error(ERR_CLOSED, STATUS));
            }
        }
        if (STATUS_APPROVED.equals(code) && task.get(ACTUAL_END) == null) {
            errors.add(error(ERR_APPROVED_ACTUAL_END, ACTUAL_END));
        }
        if (STATUS_REJECTED.equals(code)) {
            if (StringUtils.isBlank(task.getString(REASON_ID))) {
                errors.add(error(ERR_REJECTED_REASON, REASON_ID));
            }
            if (StringUtils.isBlank(task.getString(REASON_DESCRIPTION))) {
                errors.add(error(ERR_REJECTED_DESCRIPTION, REASON_DESCRIPTION));
            }
            if (task.get(REVISED_PLAN_END) == null) {
                errors.add(error(ERR_REJECTED_PLAN_END, REVISED_PLAN_END));
            }
        }
        DateTime actualStart = task.getDateTime(ACTUAL_START);
        DateTime actualEnd = task.getDateTime(ACTUAL_END);
        if (actualStart != null && actualEnd != null
                && actualEnd.getStartOfDay().compareTo(actualStart.getStartOfDay()) < 0) {
            errors.add(error(ERR_END_BEFORE_START, ACTUAL_END));
        }
        return errors;
    }

    private static ValidationError error(String errorId, String fieldId) {
        return new ValidationError(errorId, fieldId, SystemMessageManager.getInstance().getMessage(errorId, locale()));
    }

    /**
     * Gives a waived task the waived colour.
     */
    static void colorWaived(DynamicEntity task) {
        if (STATUS_WAIVED.equals(statusCode(task))) {
            task.put(COLOR_CODE, COLOR_WAIVED);
        }
    }

    private static void notifyAssignees(DynamicEntity task, DynamicEntity doc, String module) throws ActionException {
        String assignee = task.getString(ASSIGNEE);
        if (StringUtils.isBlank(assignee)) {
            return;
        }
        CntUser user = AuthenticationUtil.getUser();
        LabelManager labels = LabelManager.getInstance();
        for (String recipient : StringUtils.split(assignee, ',')) {
            DynamicEntity message = DynamicEntityModel.createDynamicEntity("Message");
            message.put("recipient", recipient.trim());
            message.put("sender", user == null ? null : user.getUsername());
            message.put("subject", String.format(labels.getLabel(LBL_NOTE_SUBJECT, locale()),
                    task.getString("taskName"), doc.getReference()));
            message.put("content", String.format(labels.getLabel(LBL_NOTE_CONTENT, locale()),
                    text(task.getDateTime(PLAN_START)), text(task.getDateTime(PLAN_END))));
            message.put("sentOn", DateTime.now());
            message.put("read", false);
            message.put("refModuleId", module);
            message.put(REF_DOC_ID, doc.getId());
            message.put("refNo", doc.getReference());
            save(message);
        }
    }

    private static String text(DateTime date) {
        return date == null ? "" : date.format(FormatUtil.getInternalDateFormat());
    }

    private static String locale() {
        CntUser user = AuthenticationUtil.getUser();
        return user == null ? null : user.getCurrentLocale();
    }

    static void save(DynamicEntity entity) throws ActionException {
        try {
            DynamicEntityModel.saveEntity(entity);
        } catch (DataException e) {
            throw new ActionException(ActionException.DATA, e.getMessage(), e);
        }
    }
}
