/*
 * Finds class names in a jar or class directory, loads them, keeps the concrete subtypes of a
 * given type and builds instances of those through reflection. findClassNames produces the name
 * list and, while scanning is enabled, caches its last result by jar path and package path.
 * findImplementations loads each name with Class.forName and filters it. createInstancesIn then
 * applies annotation and platform checks before calling a matching constructor. A failure on one
 * class goes to ErrorHandler.onError and is printed (during loading only when quiet is off), and
 * the scan moves on to the next class.
 */
package welsara;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

final class ClassScanner {
   /**
    * When true, findClassNames keeps its last result and returns it again for an identical jar and
    * package request.
    */
   private transient boolean scanEnabled = true;
   /**
    * Starts true, so load failures in loadClasses and findImplementations go only to
    * ErrorHandler.onError and print nothing.
    */
   private transient boolean quiet = true;
   /**
    * When true, each scan prints its elapsed time in milliseconds, computed as nanoseconds divided
    * by one million.
    */
   private transient boolean verbose = false;
   private transient String lastJarPath;
   private transient String lastPackage;
   /**
    * The cached list is the same object handed to the caller, so a caller that changes it also
    * changes later cache hits.
    */
   private transient List cachedClassNames;
   /**
    * Supplies getPlayerCount, which createInstancesIn compares with ScanPriority values.
    */
   private final transient PluginHost platform;
   private static final transient String[] strings;

   public ClassScanner(PluginHost p) {
      this.platform = p;
   }

   /**
    * Gives the path of the location the class was loaded from; a URISyntaxException is reported
    * and turned into an AssertionError, so callers handle no checked exception.
    */
   public static final String getCodeSourcePath(Class clazz) {
      try {
         return clazz.getProtectionDomain().getCodeSource().getLocation().toURI().getPath();
      } catch (URISyntaxException ex) {
         ErrorHandler.onError();
         ex.printStackTrace();
         throw new AssertionError(strings[11]);
      }
   }

   /**
    * Walks dir recursively, adding a name for each file ending with the table suffix and
    * descending into subdirectories with their names appended to pkg. names is filled in place and
    * also returned. If listFiles gives null, for example for a non-directory, names comes back
    * unchanged.
    */
   public final List listClassNames(File dir, List names, String pkg) {
      File[] files = dir.listFiles();
      if (files == null) {
         return names;
      } else {
         for (File child : files) {
            String name;
            if (child.isDirectory() && !child.getPath().equals(dir.getPath())) {
               if (pkg.equals("")) {
                  name = child.getName();
               } else {
                  name = pkg + "" + child.getName();
               }

               String subPackage = name;
               this.listClassNames(child, names, subPackage);
            } else if (child.getName().endsWith(strings[5])) {
               name = child.getName();
               // Drops the last six characters of the file name before the package prefix is
               // added.
               name = name.substring(0, name.length() - 6);
               names.add(pkg + "" + name);
            }
         }

         return names;
      }
   }

   public final List findClassNames(String jarFile, String packagePath) {
      long s = System.nanoTime();
      // Jar entries use slashes, so a package a.b becomes a/b for both the prefix test and the
      // cache key.
      String path = packagePath.replace('.', '/');
      // A cache hit needs scanning enabled, a stored list and the same jar path and converted
      // package path.
      if (this.scanEnabled && this.cachedClassNames != null && path.equals(this.lastPackage) && jarFile.equals(this.lastJarPath)) {
         return this.cachedClassNames;
      } else {
         List names = new ArrayList();
         File jarFilex = new File(jarFile);
         JarInputStream jarStream = null;

         try {
            // A directory is walked by listClassNames, which ignores packagePath and lists every
            // matching file under it.
            if (!jarFilex.isDirectory()) {
               jarStream = new JarInputStream(new FileInputStream(jarFilex));
               JarEntry nextEntry;
               while ((nextEntry = jarStream.getNextJarEntry()) != null) {
                  String name = nextEntry.getName();
                  // An empty path matches every entry, leaving only the suffix test to filter.
                  if (!name.startsWith(path) || !name.endsWith(strings[14])) {
                     continue;
                  }

                  name = name.replace('/', '.');
                  // An entry a/b/X followed by six suffix characters thus becomes a.b.X.
                  name = name.substring(0, name.length() - 6);
                  names.add(name);
               }
            } else {
               names = this.listClassNames(jarFilex, names, "");
            }
         } catch (Exception ex) {
            ErrorHandler.onError();
            ex.printStackTrace();
         } finally {
            if (jarStream != null) {
               try {
                  jarStream.close();
               } catch (IOException ex) {
                  ErrorHandler.onError();
                  ex.printStackTrace();
               }
            }
         }

         if (this.scanEnabled) {
            this.lastJarPath = jarFile;
            this.lastPackage = path;
            this.cachedClassNames = names;
         }

         if (this.verbose) {
            long e = System.nanoTime() - s;
            System.out.println(strings[15] + Timing.formatDefault((double)e / 1000.0 / 1000.0) + strings[13]);
         }

         return names;
      }
   }

   public final void loadClasses(String jarFile) {
      // An empty package path selects every class in the jar; Class.forName loads and initializes
      // each one.
      List classNames = this.findClassNames(jarFile, "");
      String name = null;
      Iterator iterator = classNames.iterator();

      while(iterator.hasNext()) {
         String className = (String)iterator.next();

         try {
            Class.forName(className);
         } catch (Throwable ex) {
            ErrorHandler.onError();
            if (!this.quiet) {
               System.err.print(strings[12] + className);
               name = stackTraceToString(ex);
               System.err.println(name);
            }
         }
      }

   }

   /**
    * Keeps only concrete classes assignable to type, excluding type itself; each candidate is
    * loaded and initialized by Class.forName along the way.
    */
   public final List findImplementations(String jarFile, String packagePath, Class type) {
      long s = System.nanoTime();
      List impls = new ArrayList();
      List classNames = this.findClassNames(jarFile, packagePath);
      String name = null;
      Iterator iterator = classNames.iterator();

      while(iterator.hasNext()) {
         String className = (String)iterator.next();

         try {
            Class clazz = Class.forName(className);
            int mod = clazz.getModifiers();
            if (type.isAssignableFrom(clazz) && !Modifier.isAbstract(mod) && !Modifier.isInterface(mod) && clazz != type) {
               impls.add(clazz);
            }
         } catch (Throwable ex) {
            ErrorHandler.onError();
            if (!this.quiet) {
               System.err.print(strings[1] + className);
               name = stackTraceToString(ex);
               System.err.println(name);
            }
         }
      }

      if (this.verbose) {
         long e = System.nanoTime() - s;
         System.out.println(strings[0] + Timing.formatDefault((double)e / 1000.0 / 1000.0) + strings[2]);
      }

      return impls;
   }

   public final List createInstances(Class type, Class[] constructor, Object... params) {
      // Scans the whole jar or directory that type itself was loaded from.
      return this.createInstancesIn(getCodeSourcePath(type), "", type, constructor, params);
   }

   public final List createInstancesIn(String jar, String packagePath, Class type, Class[] constructor, Object... params) {
      // The state is read once, so a nonzero value makes the loop return on its first pass with an
      // empty list, and a change during the loop is not seen here.
      int flowState = ModuleLoader.state;
      long s = System.nanoTime();
      List classes = this.findImplementations(jar, packagePath, type);
      List objects = new ArrayList();
      Constructor c = null;
      Iterator iterator = classes.iterator();

      while(iterator.hasNext()) {
         Class clazz = (Class)iterator.next();
         if (flowState != 0) {
            return objects;
         }

         // A class is built only when it carries ScanIncluded and lacks ScanExcluded.
         if (clazz.getAnnotation(ScanExcluded.class) != null) {
            continue;
         }

         if (clazz.getAnnotation(ScanIncluded.class) == null) {
            continue;
         }

         // classes bound to another platform value are skipped
         ScanPriority prio = (ScanPriority)clazz.getAnnotation(ScanPriority.class);
         // For example, a ScanPriority value of 2 passes only while getPlayerCount returns 2;
         // classes without the annotation always pass.
         if (prio != null && prio.value() != this.platform.getPlayerCount()) {
            continue;
         }

         try {
            try {
               // The declared lookup also finds non-public constructors, which are made
               // accessible; if it throws, the public-only lookup runs and any exception from it
               // goes to the outer handler.
               c = clazz.getDeclaredConstructor(constructor);
               if (!Modifier.isPublic(c.getModifiers())) {
                  c.setAccessible(true);
               }
            } catch (Throwable ex) {
               // fall back to the public constructor lookup
               ErrorHandler.onError();
               c = clazz.getConstructor(constructor);
            }

            if (c == null) {
               throw new NoSuchMethodException(strings[7] + clazz.getName() + strings[6] + Arrays.toString(constructor));
            }

            // params must fit the constructor's parameter types; a failure for one class is
            // printed and the loop goes on with the next.
            objects.add(c.newInstance(params));
         } catch (Throwable ex) {
            ErrorHandler.onError();
            String paramTypes = null;
            if (c != null) {
               paramTypes = Arrays.toString(c.getParameterTypes());
            }

            System.err.println(clazz.getName() + strings[8] + paramTypes);
            ex.printStackTrace();
         }
      }

      if (this.verbose) {
         long e = System.nanoTime() - s;
         System.out.println(strings[9] + Timing.formatDefault((double)e / 1000.0 / 1000.0) + strings[10]);
      }

      return objects;
   }

   /**
    * Disabling also drops the cached list, so after re-enabling the next request scans again.
    */
   public final void setScanEnabled(boolean val) {
      this.scanEnabled = val;
      if (!val) {
         this.lastJarPath = null;
         this.lastPackage = null;
         this.cachedClassNames = null;
      }

   }

   /**
    * Renders the throwable and its cause chain into a String for the messages printed when quiet
    * is off.
    */
   private static final String stackTraceToString(Throwable e) {
      StringWriter sw = null;

      String result;
      try {
         sw = new StringWriter();
         writeStackTrace(e, sw);
         result = sw.toString();
      } finally {
         if (sw != null) {
            try {
               sw.close();
            } catch (IOException ex) {
               ErrorHandler.onError();
            }
         }

      }

      return result;
   }

   private static final void writeStackTrace(Throwable e, StringWriter sw) {
      PrintWriter pw = null;

      try {
         // Follows getCause until null, printing each throwable and then its frames with a table
         // prefix, and a table separator before each following cause.
         for(pw = new PrintWriter(sw); e != null; e = e.getCause()) {
            pw.println(e);

            for (StackTraceElement element : e.getStackTrace()) {
               pw.println(strings[4] + element);
            }

            if (e.getCause() != null) {
               pw.print(strings[3]);
            }
         }
      } finally {
         if (pw != null) {
            // Closing the PrintWriter also closes the StringWriter, which keeps its text readable.
            pw.close();
         }

      }

   }

   static {
      while(!ClassScanner.class.getSimpleName().startsWith("")) {
         ;
      }

      // string table, XOR-encoded with a repeating five-value key
      String[] encoded = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
      String[] decoded = new String[16];

      // Each table entry is decoded character by character by XOR with a key picked by position
      // modulo five, then interned before it fills strings.
      for (int i = 0; i < encoded.length; i++) {
         char[] chars = encoded[i].toCharArray();

         for (int j = 0; j < chars.length; j++) {
            int key;
            switch (j % 5) {
               case 0:
                  key = 69;
                  break;
               case 1:
                  key = 55;
                  break;
               case 2:
                  key = 95;
                  break;
               case 3:
                  key = 83;
                  break;
               default:
                  key = 104;
                  break;
            }

            chars[j] = (char)(chars[j] ^ key);
         }

         decoded[i] = new String(chars).intern();
      }

      strings = decoded;
   }
}
