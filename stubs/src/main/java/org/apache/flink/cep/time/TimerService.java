package org.apache.flink.cep.time;

/*
 * Stand-in for the CEP library's timer service (outside code; the tree holds a modified copy of
 * the library without this part). The mlink processor hands its timer context through; nothing is
 * read from it.
 */

/** The timer context handed to the NFA with each event. */
public interface TimerService {
}
