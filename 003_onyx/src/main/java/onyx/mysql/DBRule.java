package onyx.mysql;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import onyx.utilities.StrUtils;
import onyx.utilities.VUtils;

public class DBRule
  {
    /**
     * One of the three constants below. It stays 0 when readInRules meets an unknown type name.
     */
    int                            type                = 0;
    Class                          classA              = null;
    Class                          classB              = null;
    String                         fieldname           = null;
    
    /**
     * Keys are Class objects and two-element [A, B] vectors. Vector equality compares elements, so
     * createKey builds matching lookup keys.
     */
    static Hashtable               ruleHash            = new Hashtable();
    
    static int                     ifInsertAInsertB = 1;
    static int                     ifDeleteADeleteB = 2;
    static int                     ifNoADeleteB = 3;
    
    /**
     * A rule relating instances of type A to instances of type B.  The rule
     * is registered under class A, under class B and under the pair of both.
     * 
     * @param type one of ifInsertAInsertB, ifDeleteADeleteB, ifNoADeleteB
     * @param classA
     * @param classB
     * @param fieldname the field in type B that indicates its relationship
     * with type A
     */
    public DBRule(int type, Class classA, Class classB, String fieldname)
      {
        super();
        this.type = type;
        this.classA = classA;
        this.classB = classB;
        this.fieldname = fieldname;
        // Registration happens in the constructor, so a new rule is found only through ruleHash.
        VUtils.pushIfNotHashVector(ruleHash,classA,this);
        VUtils.pushIfNotHashVector(ruleHash,classB,this);
        Vector key = createKey(classA,classB);
        VUtils.pushIfNotHashVector(ruleHash,key,this);
      }

    /**
     * Each rule string is split on ':' into type, class A, class B and field name. Fewer than four
     * terms throws ArrayIndexOutOfBoundsException.
     */
    static void readInRules(String rulestr)
      {
        try
          {
            Vector strings = StrUtils.stringList(rulestr);
            if (strings != null)
              {
                Enumeration e = strings.elements();
                while (e.hasMoreElements())
                  {
                    String rstr = (String)e.nextElement();
                    Vector terms = StrUtils.stringList(rstr,':');
                    
                    String typestr = (String)terms.elementAt(0);
                    String classastr = (String)terms.elementAt(1);
                    String classbstr = (String)terms.elementAt(2);
                    String fieldname = (String)terms.elementAt(3);
                    int type = 0;
  
                    if ("ifInsertAInsertB".equals(typestr))
                      type = ifInsertAInsertB;
                    else if ("ifDeleteADeleteB".equals(typestr))
                      type = ifDeleteADeleteB;
                    else if ("ifNoADeleteB".equals(typestr))
                      type = ifNoADeleteB;
                    
                    Class classA = Class.forName(classastr);
                    Class classB = Class.forName(classbstr);
                    DBRule rule = new DBRule(type,classA,classB,fieldname);
                  }
              }
          }
        catch (ClassNotFoundException e)
          {
            e.printStackTrace();
          }
      }
    
    /**
     * Returns the first rule of the given type registered under key. A class is registered for
     * rules where it is A and for rules where it is B.
     */
    static DBRule findByType (Class key, int type)
      {
        Vector rules = (Vector)ruleHash.get(key);
        if (rules != null)
          {
            Enumeration e = rules.elements();
            while (e.hasMoreElements())
              {
                DBRule rule = (DBRule)e.nextElement();
                if (rule.type == type)
                  return rule;
              }
          }
        return null;
      }
    
    /**
     * Create a key to store into a hash table of the rules
     * 
     * @param classA
     * @param classB
     * @return
     */
    static Vector createKey(Class classA, Class classB)
      {
        Vector key = new Vector(0);
        key.add(classA);
        key.add(classB);
        return key;
      }
  }
