package unnamed;

/** Reports a task that failed. */
public final class ResultHandler implements TaskScheduler.Continuation {
    public ResultHandler(int mode) {
    }

    @Override
    public Object then(TaskScheduler task) {
        if (task.getError() != null) ErrorReporter.report(task.getError());
        return null;
    }
}
