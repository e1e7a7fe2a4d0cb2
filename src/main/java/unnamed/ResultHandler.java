package unnamed;

/** Reports a task that failed. */
public final class ResultHandler implements Task.Continuation {
    @Override
    public Object then(Task task) {
        if (task.getError() != null) ErrorReporter.report(task.getError());
        return null;
    }
}
