package com.core.cbx.action;

import com.core.cbx.data.entity.DynamicEntity;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The order of entities kept by their field "seqNo" (navigation, favourites, recent documents);
 * an entity without a number comes last.
 */
final class SeqNoOrder {

    static final String SEQ_NO = "seqNo";

    private static final Comparator<DynamicEntity> BY_SEQ_NO = new Comparator<DynamicEntity>() {
        @Override
        public int compare(DynamicEntity a, DynamicEntity b) {
            Long x = a.getLong(SEQ_NO);
            Long y = b.getLong(SEQ_NO);
            return Long.compare(x == null ? Long.MAX_VALUE : x, y == null ? Long.MAX_VALUE : y);
        }
    };

    private SeqNoOrder() {
    }

    /**
     * @return the list, sorted.
     */
    static List<DynamicEntity> sort(List<DynamicEntity> entities) {
        Collections.sort(entities, BY_SEQ_NO);
        return entities;
    }

    /**
     * @return the number after the highest of the entities.
     */
    static long next(List<DynamicEntity> entities) {
        long max = 0;
        for (DynamicEntity e : entities) {
            Long seqNo = e.getLong(SEQ_NO);
            if (seqNo != null) {
                max = Math.max(max, seqNo);
            }
        }
        return max + 1;
    }
}
