package norvavel.netica;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The user data field is used by Netica to attach user-defined information
 * to an object of the base class <code>General</code>. This data can be either a serialized object,
 * a user-defined number, or a String. A series of user-defined field names
 * and values can be present. The
 * field names uniquely identify the data to the users of the object.
 *
 *
 * @see General
 */

public class User {

 private int parentType;
 private General parent;
 private Object referenceObj;


  User(General parent) throws NeticaException {
    this.parent = parent;
    parentType = parent.parentType;
  }


  private long getPtr() throws NeticaException {
      return parent.getPtr();
  }

  private int getStateIndex() {
      return ((State) parent).stateIndex;
  }

/**
 * Get field <code>fieldName</code> stored as a byte array
 * from the object referenced as User.parent.
 * @return byte[] The user data attached to <code>fieldName</code>, of this <code>User</code>
 * null if the <code>fieldName</code> doesn't exist.
 */
 public byte[] getBytes(String fieldName) throws NeticaException {
   int[] status = new int[1];
   byte[] byteArray = null;
   switch (parentType) {
   case General.NET_TYPE: byteArray = NETICA.GetNetUserField_bn(getPtr(), fieldName, status,0);
        break;
   case General.NODE_TYPE: byteArray = NETICA.GetNodeUserField_bn(getPtr(), fieldName, status,0);
        break;
   case General.STATE_TYPE: throw new NeticaException("unsupported User feature for states");
   }
   parent.parentEnv.testForError();
   if (status[0]==-1) {
      byteArray = null;
   }
   return byteArray;
 }

/**
 * Get field <code>fieldName</code> as a number.
 * @return double Returns the user data (assumed to be some number),
 *  stored under <code>fieldName</code>,
 * Environ.UNDEF_DBL if the <code>fieldName</code> doesn't exist.
 */
public double getNumber(String fieldName) throws NeticaException, java.io.IOException{
    // must be numeric
    String num = getString(fieldName);
    if (num==null) return Environ.UNDEF_DBL;
    return Double.parseDouble(num);
}

/**
 * Get the name of the n'th stored user field.
 * @param n 0 is first, etc.
 * @return String The name of this field; null if none exists.
 */
public String getNthFieldName(int n) throws NeticaException{
   String[] name = new String[1];
   int[] status = new int[1];
   switch (parentType) {
   case General.NET_TYPE: NETICA.GetNetNthUserField_bn(getPtr(), n, name, null, status,0);
        break;
   case General.NODE_TYPE: NETICA.GetNodeNthUserField_bn(getPtr(), n, name, null, status,0);
        break;
   case General.STATE_TYPE: throw new NeticaException("unsupported User feature for states");
   }
   parent.parentEnv.testForError();
   if (status[0]==-1 || name==null) {
      return null;
   }
   return name[0];
}

/**
 * @param fieldName String Check for a field named fieldName.
 * @return null if fieldName does not exist; the field as a String
 * if it does not hold a serialized object. Only objects of the java.base
 * classes are read.
 */
 public Object getObject(String fieldName) throws NeticaException {
   byte[] ba = getBytes(fieldName);
   if (ba==null) return null;
   Object obj = null;
   ByteArrayInputStream aryIn = new ByteArrayInputStream(ba);
   ObjectInputStream oIn = null;
   try {
      oIn = new ObjectInputStream(aryIn);
      oIn.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.base/*;!*"));
      obj = oIn.readObject();
   } catch (java.io.InvalidClassException e) {
          throw new NeticaException("User.getField: InvalidClassException reading ObjectInputStream");
   } catch (java.io.IOException e) {
      try {
          String str = new String(ba, "UTF-8");
          return str;
      } catch (Exception ex) {
          throw new NeticaException("User.getField: IOException reading ObjectInputStream");
      }
   } catch (java.lang.ClassNotFoundException e) {
          throw new NeticaException("User.getField: ClassNotFoundException reading ObjectInputStream");
   }
   return obj;
 }

/**
 * @return User defined object (or null).
 */
 public Object getReference() throws NeticaException {
   return referenceObj;
 }

/**
 * Get field <code>fieldName</code> as a String.
 * @return String The user data (assumed to be a String),
 *  stored under <code>fieldName</code>,
 * null if the <code>fieldName</code> doesn't exist.
 */
 public String getString(String fieldName) throws NeticaException {
   byte[] b = getBytes(fieldName);
   if (b==null) return null;
   String str = null;
   try {
          str = new String(b, "UTF-8");
   } catch (Exception e) {
          throw new NeticaException("Internal systems error in getString(); please e-mail this message to support@vendor.example. Thank you");
   }
   return str;
 }


/**
 * Remove field <code>fieldName</code> from the object for which it is User.parent.
 */
 public void removeField(String fieldName) throws NeticaException {
   setBytes(fieldName, null);
 }


/**
 * Set field <code>fieldName</code> to the byte array <code>ba</code> for the object for
 * which it is <code>User.parent</code>.
 */
 public void setBytes(String fieldName, byte[] ba) throws NeticaException {
   if (parentType==General.STATE_TYPE) {
          throw new NeticaException("unsupported User feature for States");
   }
   int len = 0;
   if (ba!=null) len = ba.length;
   switch (parentType) {
   case General.NET_TYPE:  NETICA.SetNetUserField_bn(getPtr(), fieldName, ba, len, 0);
        break;
   case General.NODE_TYPE: NETICA.SetNodeUserField_bn(getPtr(), fieldName, ba, len, 0);
        break;
   }
   parent.parentEnv.testForError();
 }


/**
 * Set field <code>fieldName</code> to <code>fieldValue</code> for the object for
 * which it is <code>User.parent</code>.
 */
 public void setNumber(String fieldName, double fieldValue) throws NeticaException, java.io.IOException {
     setString(fieldName, fieldValue+"");
 }


/**
 * Store the serialized <code>fieldValue</code> under <code>fieldName</code>;
 * a null fieldValue clears the field.
 */
 public void setObject(String fieldName, Serializable fieldValue) throws NeticaException {
   if (fieldValue==null) {
      setBytes(fieldName, null);
   } else {
      ByteArrayOutputStream aryOut = new ByteArrayOutputStream();
      ObjectOutputStream oOut = null;
      try {
        oOut = new ObjectOutputStream(aryOut);
        oOut.writeObject(fieldValue);
      } catch (java.io.IOException e) {
        throw new NeticaException("User.setObject: IOException serializing fieldValue.");
      }
      setBytes(fieldName, aryOut.toByteArray());
   }
 }


/**
 * Associate an arbitrary reference object.
 * After a successful <code>setReference(obj)</code>,
 * subsequent <code>getReference()</code> calls return this object.
 *
 * @param obj Object The referenced object
 */
 public void setReference(Object obj) throws NeticaException {
   referenceObj = obj;
 }

/**
 * Set field <code>fieldName</code> to the String <code>fieldValue</code> for
 * the object for
 * which it is <code>User.parent</code>.
 */
 public void setString(String fieldName, String fieldValue) throws NeticaException {
      if (fieldValue==null) {
        setBytes(fieldName, null);
      } else {
        byte[] b  = null;
        try {
          b = fieldValue.getBytes("UTF-8");
        } catch (Exception e) {
          throw new NeticaException("Internal systems error in setString(); please e-mail this message to support@vendor.example. Thank you");
        }
       setBytes(fieldName, b);
   }
}

}
