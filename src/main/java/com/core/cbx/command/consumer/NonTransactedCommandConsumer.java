package com.core.cbx.command.consumer;

import com.core.cbx.command.entity.Command;
import com.core.cbx.data.DynamicEntityModel;
import com.core.cbx.data.entity.DynamicEntity;
import com.core.cbx.data.exception.DataException;
import com.core.cbx.data.search.Restriction;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the stored commands of a type: each command is removed from the store as it is read, so
 * it is handed out once.
 */
public final class NonTransactedCommandConsumer {

    private static final NonTransactedCommandConsumer INSTANCE = new NonTransactedCommandConsumer();

    private NonTransactedCommandConsumer() {
    }

    public static NonTransactedCommandConsumer getInstance() {
        return INSTANCE;
    }

    /**
     * @return the commands of the type in the order stored; none is left in the store.
     */
    public synchronized List<Command> retrieveAll(String type) throws DataException {
        List<Command> commands = new ArrayList<Command>();
        for (DynamicEntity entity : DynamicEntityModel.findEntities("Command", Restriction.eq("type", type))) {
            DynamicEntityModel.deleteEntity("Command", entity.getId());
            commands.add(new Command(entity));
        }
        return commands;
    }
}
