/*
 * Returns the unread messages of the user entity with the given id, newest first by "sentOn". A
 * null or unknown user id gives an empty list.
 */
package com.core.cbx.action;

import com.core.cbx.action.actionContext.GetMessageDoc;
import com.core.cbx.common.type.DateTime;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.search.Restriction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * A message is for the user whose login id is its recipient; it is unread until "read" is true.
 */
public class GetMessageDocAction extends BaseAction<GetMessageDoc> {

    @Override
    protected void process(GetMessageDoc ctx) {
        DynamicEntity user = ctx.getUserId() == null ? null : DynamicEntityModel.getEntity("User", ctx.getUserId());
        List<DynamicEntity> messages = new ArrayList<DynamicEntity>();
        if (user != null) {
            messages = DynamicEntityModel.findEntities("Message", Restriction.and(
                    Restriction.eq("recipient", user.getString("loginId")), Restriction.ne("read", Boolean.TRUE)));
            Collections.sort(messages, new Comparator<DynamicEntity>() {
                @Override
                public int compare(DynamicEntity a, DynamicEntity b) {
                    DateTime x = a.getDateTime("sentOn");
                    DateTime y = b.getDateTime("sentOn");
                    // Sorts in descending order by comparing y to x, and puts messages without a
                    // time last; for example, sent times 1, none, 3 sort as 3, 1, none.
                    return x == null ? (y == null ? 0 : 1) : y == null ? -1 : y.compareTo(x);
                }
            });
        }
        ctx.setResult("result", messages);
    }
}
