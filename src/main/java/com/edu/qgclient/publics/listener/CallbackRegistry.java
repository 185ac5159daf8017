/*
 * Keeps a process-wide list of Task objects and runs them all on request, in the order they were
 * registered.
 */
package com.edu.qgclient.publics.listener;

import com.edu.qgclient.publics.callback.Task;

import java.util.ArrayList;
import java.util.List;

public class CallbackRegistry {

    private static volatile CallbackRegistry instance = null;
    /**
     * The list is static and created on the first register. Duplicates are allowed, and unregister
     * removes only the first match.
     */
    private static List<Task> listeners = null;

    public static CallbackRegistry getInstance(){

        if (instance == null){
            synchronized (CallbackRegistry.class){
                if (instance == null){
                    instance = new CallbackRegistry();
                }
            }
        }
        return instance;
    }

    public void register(Task task){
        if (listeners == null) {
            listeners = new ArrayList<>();
        }
        listeners.add(task);
    }

    public void unregister(Task task){
        if (listeners == null){
            return;
        }
        listeners.remove(task);
    }

    public void runAll(){
        if (listeners == null){
            return;
        }
        // The size is read on every pass, so tasks registered during runAll also run in the same
        // call.
        for (int i = 0; i < listeners.size(); i++){
            listeners.get(i).run();
        }
    }
}
