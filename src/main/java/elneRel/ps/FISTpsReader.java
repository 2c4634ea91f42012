/*
 * Interpreter interface used by operators and filters. It exposes an operand stack, a dictionary
 * stack, a stack of input files, named flags and current objects, resources, fonts, and an imaging
 * state that has its own save and restore. Typed getters read dictionary and array entries, and
 * typed pops take operands from the stack.
 */
package elneRel.ps;

import elneRel.ByteFISTreader;

import java.util.Hashtable;

public interface FISTpsReader
{
    FISTpsArray newArray( int size );
    FISTpsArray newArray( FISTpsArray src, int start, int length );

    Object get( Hashtable dict, Object key );
    void put( Hashtable dict, Object key, Object val );
    Object getResolved( Hashtable dict, Object key );

    boolean getBool( Hashtable dict, Object key );
    int getInt( Hashtable dict, Object key );
    /**
     * The def argument supplies the fallback value.
     */
    int getInt( Hashtable dict, Object key, int def );
    double getDouble( Hashtable dict, Object key );
    StringBuffer getString( Hashtable dict, Object key );
    String getName( Hashtable dict, Object key );
    Hashtable getDict( Hashtable dict, Object key );
    FISTpsArray getArray( Hashtable dict, Object key );
    boolean[] getBoolArray( Hashtable dict, Object key );
    int[] getIntArray( Hashtable dict, Object key );
    double[] getDoubleArray( Hashtable dict, Object key );
    String[] getNameArray( Hashtable dict, Object key );

    Object get( FISTpsArray array, int index );
    Object getResolved( FISTpsArray array, int index );
    int getInt( FISTpsArray array, int index );
    String getName( FISTpsArray array, int index );
    Hashtable getDict( FISTpsArray array, int index );

    /**
     * Size of the operand stack, which the pop, push and peek methods below work on.
     */
    int getDepth();
    boolean popBool();
    int popInt();
    double popDouble();
    StringBuffer popString();
    String popName();
    Hashtable popDict();
    FISTpsArray popArray();
    int[] popIntArray();
    double[] popDoubleArray();
    String[] popNameArray();
    Object pop();

    void push( boolean val );
    void push( int val );
    void push( double val );
    void push( double[] val );
    void push( Object val );

    boolean peekBool( int offset );
    int peekInt( int offset );
    double peekDouble( int offset );
    Object peek( int offset );

    /**
     * The dictionary stack is separate from the operand stack; lookupDict and lookup search it by
     * key.
     */
    int getDictStackDepth();
    Hashtable popDictStack();
    void pushDictStack( Hashtable dict );
    Hashtable peekDictStack( int offset );
    Hashtable getCurrentDict();
    Hashtable lookupDict( Object key );
    Object lookup( Object key );

    /**
     * File stack: pushFile makes a source current and popFile removes it.
     */
    ByteFISTreader popFile();
    void pushFile( ByteFISTreader f );
    ByteFISTreader getCurrentFile();
    int getCurrentFileOffset();
    void filePivot();

    void setFlag( String name, boolean flag );
    boolean getFlag( String name );

    void setCurrent( String name, Object obj );
    Object getCurrent( String name );
    Object takeCurrent( String name );

    /**
     * Takes a parsed result; CmapReader overrides this to keep Cmap objects and pass everything
     * else on.
     */
    void register( Object obj );

    /**
     * Loop bracketing with an exit request that setExit raises and takeExit reads.
     */
    void loopBegin();
    void loopEnd();
    void setExit();
    boolean takeExit();

    /**
     * Execution entry points: exec runs an array, perform handles one item, and process reads a
     * whole byte source.
     */
    void exec( FISTpsArray exec );
    void perform( Object item );
    boolean noOp( String name );
    void process( ByteFISTreader in );

    void defineResource( Object category, Object key, Object instance );
    void undefineResource( Object category, Object key );
    Object findResource( Object category, Object key );
    Hashtable findAllResources( Object category );

    FISTpsFilter makeFilter( String name );

    void registerFont( Object key, Hashtable fontDict );
    Hashtable findFont( Object key );

    Hashtable getInternalDict();

    /**
     * Byte-level access to the current stream, with one-byte pushback and a way to queue a token.
     */
    int readStreamByte();
    void unreadStreamByte( int ch );
    void pendToken( StringBuffer sb );

    /**
     * Imaging state; pushModel and popModel save and restore it.
     */
    FISTpsImaging getModel();
    void pushModel();
    void popModel();

    /**
     * Graphics sink that path segments are sent to.
     */
    FISTpsGraphics getOutput();

    void manage( Object item );
}
