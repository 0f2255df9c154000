package com.core.cbx.action.actionContext;

import com.core.cbx.action.BaseActionContext;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.entity.DynamicEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the tasks of the chosen task templates, in the chosen CPM documents (rows holding
 * cpmDocId and refDocId), a status and the dates, reason and assignees that go with it. A task
 * that cannot take the change is left as it was and listed in {@link #getFailedList()}, its CPM
 * document in {@link #getFailCpmDocs()}.
 */
public class BatchUpdateCpmStatus extends BaseActionContext {

    private final String viewId;

    private final List<DynamicEntity> cpmDocs;

    private final List<String> taskTemplIds;

    private final List<String> assignees;

    private final DateTime actualStart;

    private final String status;

    private DateTime actualEnd;

    private String reasonId;

    private String reasonDescription;

    private DateTime planEnd;

    private final List<DynamicEntity> failedList = new ArrayList<DynamicEntity>();

    private final List<DynamicEntity> failCpmDocs = new ArrayList<DynamicEntity>();

    public BatchUpdateCpmStatus(String viewId, List<DynamicEntity> cpmDocs, List<String> taskTemplIds,
            List<String> assignees, DateTime actualStart, String status) {
        this.viewId = viewId;
        this.cpmDocs = cpmDocs;
        this.taskTemplIds = taskTemplIds;
        this.assignees = assignees;
        this.actualStart = actualStart;
        this.status = status;
    }

    /**
     * @return the view in which the documents were chosen.
     */
    public String getViewId() {
        return viewId;
    }

    public List<DynamicEntity> getCpmDocs() {
        return cpmDocs;
    }

    public List<String> getTaskTemplIds() {
        return taskTemplIds;
    }

    public List<String> getAssignees() {
        return assignees;
    }

    public DateTime getActualStart() {
        return actualStart;
    }

    /**
     * @return the code of the status to give the tasks.
     */
    public String getStatus() {
        return status;
    }

    public DateTime getActualEnd() {
        return actualEnd;
    }

    public void setActualEnd(DateTime actualEnd) {
        this.actualEnd = actualEnd;
    }

    public String getReasonId() {
        return reasonId;
    }

    public void setReasonId(String reasonId) {
        this.reasonId = reasonId;
    }

    public String getReasonDescription() {
        return reasonDescription;
    }

    public void setReasonDescription(String reasonDescription) {
        this.reasonDescription = reasonDescription;
    }

    /**
     * @return the revised plan end of rejected tasks.
     */
    public DateTime getPlanEnd() {
        return planEnd;
    }

    public void setPlanEnd(DateTime planEnd) {
        this.planEnd = planEnd;
    }

    /**
     * @return the tasks that could not take the change.
     */
    public List<DynamicEntity> getFailedList() {
        return failedList;
    }

    /**
     * @return the CPM documents of the failed tasks, each once.
     */
    public List<DynamicEntity> getFailCpmDocs() {
        return failCpmDocs;
    }
}
