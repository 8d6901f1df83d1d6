package mysql;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import utilities.StrUtils;
import utilities.VUtils;

public class DBRule {
    /** types are:
     * ifInsertAInsertB -- if we insert class A, insert class B
     * ifNoADeleteB  -- if there is no A associated with a B, delete it
     * ifDeleteADeleteB  -- delete class B entry if corresponding class A is also deleted
     */
    int type = 0;
    Class classA = null;
    Class classB = null;
    String fieldname = null;
    /**
     * Maps classA, classB and the [classA, classB] Vector key each to a Vector of rules, so one
     * rule is reachable three ways.
     */
    static Hashtable ruleHash = new Hashtable();

    /** there are three types:
     * ifInsertAInsertB -- if we insert an entry into table A, insert into table B
     * ifDeleteADeleteB -- if we delete entry A, delete entry B
     * ifNoADeleteB -- if there is no A, delete B
     */
    static int ifInsertAInsertB = 1;
    static int ifDeleteADeleteB = 2;
    static int ifNoADeleteB = 3;

    public DBRule( int type, Class classA, Class classB, String fieldname ){
        this.type = type;
        this.classA = classA;
        this.classB = classB;
        this.fieldname = fieldname;
        // Registering under both classes and the pair key lets findByType look a rule up from
        // either side.
        VUtils.pushIfNotHashVector( DBRule.ruleHash, classA, this );
        VUtils.pushIfNotHashVector( DBRule.ruleHash, classB, this );
        Vector key = DBRule.createKey( classA, classB );
        VUtils.pushIfNotHashVector( DBRule.ruleHash, key, this );
    }

    /**
     * Each rule is "type:classA:classB:fieldname"; fewer than four terms throws
     * ArrayIndexOutOfBoundsException, which is not caught here.
     */
    static void readInRules( String rulestr ){
        try {
            Vector strings = StrUtils.stringList( rulestr );
            if ( strings != null ){
                Enumeration e = strings.elements();
                while ( e.hasMoreElements() ){
                    String rstr = (String)e.nextElement();
                    Vector terms = StrUtils.stringList( rstr, ':' );
                    String typestr = (String)terms.elementAt(0);
                    String classastr = (String)terms.elementAt(1);
                    String classbstr = (String)terms.elementAt(2);
                    String fieldname = (String)terms.elementAt(3);
                    // An unrecognised type string keeps type 0, which matches none of the three
                    // rule types.
                    int type = 0;
                    if ( "ifInsertAInsertB".equals(typestr) )
                        type = DBRule.ifInsertAInsertB;
                    else if ( "ifDeleteADeleteB".equals(typestr) )
                        type = DBRule.ifDeleteADeleteB;
                    else if ( "ifNoADeleteB".equals(typestr) )
                        type = DBRule.ifNoADeleteB;
                    Class classA = Class.forName(classastr);
                    Class classB = Class.forName(classbstr);
                    new DBRule( type, classA, classB, fieldname );
                }
            }
        } catch (ClassNotFoundException e){
            e.printStackTrace();
        }
    }

    /**
     * Returns the first rule of the given type registered under key, or null if there is none.
     */
    static DBRule findByType( Class key, int type ){
        Vector rules = (Vector)DBRule.ruleHash.get( key );
        if ( rules != null ){
            Enumeration e = rules.elements();
            while ( e.hasMoreElements() ){
                DBRule rule = (DBRule)e.nextElement();
                if ( rule.type == type )
                    return rule;
            }
        }
        return null;
    }

    /**
     * Create a key for lookup based on two classes.
     */
    static Vector createKey( Class classA, Class classB ){
        // Vector equality and hash depend on element order, so the key for (A, B) differs from the
        // key for (B, A).
        Vector key = new Vector(0);
        key.add( classA );
        key.add( classB );
        return key;
    }
}
