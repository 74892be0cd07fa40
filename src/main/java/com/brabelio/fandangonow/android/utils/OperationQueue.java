package com.brabelio.fandangonow.android.utils;

import com.brabelio.fandangonow.android.utils.interfaces.IOperationCompleteListener;

import java.util.ArrayList;
import java.util.Collections;

/**
 * This class maintains a series of operations that must be performed
 * in order and are not allowed to be run simultaneously. When an operation
 * completes, the next operation will begin.
 */
public class OperationQueue extends Operation implements IOperationCompleteListener
{
    private static final String TAG = "OperationQueue";

    /**
     * Index 0 is the running operation; the rest wait in order and start one at a time as the head
     * completes or is removed.
     */
    private ArrayList<Operation> mQueue;

    public OperationQueue()
    {
        mQueue = new ArrayList<Operation>();
    }

    /**
     * Adds an {@link Operation} into the queue.
     */
    public synchronized void addOperation(Operation op)
    {
        // Duplicates, as judged by equals, are ignored and keep their first position.
        if (!mQueue.contains(op))
        {
            op.setOnCompleteListener(this);
            mQueue.add(op);
        }
    }

    /**
     * Return the list of operations.
     */
    public ArrayList<Operation> getQueue()
    {
        // Returns the backing list itself, not a copy, so callers can read or change it without
        // this queue's lock.
        return mQueue;
    }

    /**
     * Gets the size of the operation queue.
     */
    public synchronized int getSize()
    {
        return mQueue.size();
    }

    @Override
    public void onOperationComplete(Operation op, OperationStatus status)
    {
        synchronized (this)
        {
            // A completion arriving on an empty queue is ignored.
            if (mQueue.size() > 0)
            {
                int index = mQueue.indexOf(op);
                synchronized (this)
                {
                    // Drops the operation that reported, wherever it is queued; the next one
                    // starts only when the head itself completed.
                    if (index != -1)
                    {
                        mQueue.remove(index);
                    }
                }
                if (mQueue.size() > 0)
                {
                    if (index == 0)
                    {
                        mQueue.get(0).start();
                    }
                }
                else
                {
                    // The last completion marks the queue itself successful before finishing it.
                    mStatus = OperationStatus.COMPLETED_SUCCESS;
                    finish();
                }
            }
        }
    }

    /**
     * Attempts to pause the {@link Operation} right away.
     * If rotate is true and the {@link Operation} is queued, the queue is rotated by one,
     * moving its first operation to the end and giving other operations a chance to move up.
     */
    public synchronized void pauseOperation(Operation op, boolean rotate)
    {
        Logout.d(TAG, "pause op " + op.toString());
        // Only the status changes here; nothing is called on op to halt it, and this happens even
        // when op is not queued.
        op.setStatus(OperationStatus.PAUSED);

        if (rotate)
        {
            // rotate the queue only if it holds more than one item
            int opIndex = mQueue.indexOf(op);
            Logout.d(TAG, "op queue to pause " + op.toString() + " index " + opIndex);
            if (opIndex != -1)
            {
                Logout.d(TAG, "op queue order before rotate" + mQueue.toString());

                if (mQueue.size() > 1)
                {
                    // A rotation by -1 moves the head to the end, whatever op's index was: [A, B,
                    // C] becomes [B, C, A].
                    Collections.rotate(mQueue, -1);
                    Logout.d(TAG, "op queue order after rotate" + mQueue.toString());
                    // If op was not at index 0, the rotation still moves the head to the end but
                    // starts nothing.
                    if (opIndex == 0)
                    {
                        Logout.d(TAG, "op queue to start" + mQueue.get(0));
                        mQueue.get(0).start();
                    }
                }
            }
        }
    }

    /**
     * Removes an operation from the queue. Starts the next operation in the queue if
     * a running operation is removed.
     */
    public synchronized void removeOperation(Operation op)
    {
        removeOperation(op, true);
    }

    /**
     * Resumes an operation by rotating it to the front of the queue and starting it
     * if it has not been started yet.
     */
    public synchronized void resumeOperation(Operation op)
    {
        Logout.d(TAG, "resume op " + op.toString());
        int opIndex = mQueue.indexOf(op);
        if (opIndex != -1)
        {
            if (mQueue.size() > 1)
            {
                Logout.d(TAG, "op queue order before rotate" + mQueue.toString());
                // A running head is paused as pauseOperation pauses, so only one operation runs.
                if (opIndex > 0 && mQueue.get(0).getStatus().equals(OperationStatus.STARTED))
                {
                    pauseOperation(mQueue.get(0), false);
                }

                // Shifts op to index 0 and keeps the cyclic order: op at index 2 in [A, B, C, D]
                // gives [C, D, A, B].
                Collections.rotate(mQueue, opIndex * -1);
                Logout.d(TAG, "op queue order after rotate" + mQueue.toString());
                // A paused op is moved to the front but not started again here. A single-item
                // queue is neither rotated nor started.
                if (op.getStatus().equals(OperationStatus.NOT_STARTED))
                {
                    Logout.d(TAG, "start queued app from button  " + op.toString());
                    mQueue.get(0).start();
                }
            }
        }
    }

    @Override
    public void start()
    {
        // An empty, already started or paused queue logs and returns without starting anything.
        if (mQueue.size() > 0)
        {
            if (mStatus != OperationStatus.STARTED)
            {
                if(mStatus != OperationStatus.PAUSED)
                {
                    mStatus = OperationStatus.STARTED;
                    Logout.i(TAG, "starting queue " + this);
                    mQueue.get(0).start();
                }
                else
                {
                    Logout.e(TAG,"start() - OperationQueue paused. Returning early. " + this);
                }
            }
            else
            {
                Logout.e(TAG,"start() - OperationQueue already started. Returning early. " + this);
            }
        }
        else
        {
            Logout.e(TAG,"start() - OperationQueue empty. Unable to start. Returning early. " + this);
        }
    }

    private synchronized void removeOperation(Operation op, boolean startNext)
    {
        // The listener is cleared even when op is not queued, so its later completion never
        // advances this queue.
        op.setOnCompleteListener(null);
        int index = mQueue.indexOf(op);
        if (index != -1)
        {
            mQueue.remove(index);
            if (mQueue.size() > 0)
            {
                // Only removing the head starts the next operation, and with startNext false the
                // new head is left idle.
                if (index == 0 && startNext)
                {
                    mQueue.get(0).start();
                }
            }
            else
            {
                // Removing the last operation completes the queue, as a final completion does.
                mStatus = OperationStatus.COMPLETED_SUCCESS;
                finish();
            }
        }
    }

    protected synchronized void addOperation(Operation op, int index)
    {
        if (!mQueue.contains(op))
        {
            op.setOnCompleteListener(this);
            // Clamps an index past the end to an append: size 3 and index 7 inserts at 3. A
            // negative index is not clamped, and add throws.
            index = (index > mQueue.size() ? mQueue.size() : index);
            mQueue.add(index, op);
        }
    }
}
