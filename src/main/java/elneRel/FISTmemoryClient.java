package elneRel;

/**
 ** The {@link FISTmemoryClient} interface can be associated with
 ** blocks of memory allocated through {@link FISTmemoryManager}.
 ** The client can be passed into a memory allocation routine
 ** and must also be passed into any routine that deallocates
 ** or manipulates memory blocks associated with that client.
 **/
public interface FISTmemoryClient {
}
