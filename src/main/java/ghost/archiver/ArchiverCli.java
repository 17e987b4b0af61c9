/*
 * Command-line front end that reads an action (create, extract or list) and an archive name with
 * Apache Commons CLI, asks for a password and drives a GhostArchiver holding an AESCrypto built
 * from that password. create walks a directory with FileTraversal, queues each file and saves the
 * archive. list and extract load the archive, then read entries by zero-based position while the
 * user sees one-based numbers. Errors are printed to standard error rather than thrown out of
 * main, and parse errors also print usage.
 */
package ghost.archiver;

import java.io.BufferedReader;
import java.io.Console;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.Security;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.HelpFormatter;
import org.apache.commons.cli.MissingArgumentException;
import org.apache.commons.cli.Option;
import org.apache.commons.cli.OptionBuilder;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.commons.cli.PosixParser;
import org.bouncycastle.jce.provider.BouncyCastleProvider;

final class ArchiverCli {
   /**
    * Each name here also needs a branch in the constructor: a listed action without one passes
    * validation and then does nothing.
    */
   private static String[] ACTIONS = { "create", "extract", "list" };

   public static void main(String[] args) throws Exception {
      // All the work happens in the constructor; the instance is not kept.
      new ArchiverCli(args);
   }

   ArchiverCli(String[] argv) throws Exception {
      // Puts BouncyCastle first in the provider list, because PBE.generateKey asks for a key
      // factory by a name that provider supplies.
      Security.insertProviderAt(new BouncyCastleProvider(), 1);

      HelpFormatter formatter = new HelpFormatter();
      Options opts = new Options();

      // OptionBuilder keeps these settings in static state that create("n") consumes, so the calls
      // must run together and in this order right before it.
      OptionBuilder.withArgName("position");
      OptionBuilder.hasArg();
      OptionBuilder.withDescription("extract file at specific position in archive");
      OptionBuilder.withLongOpt("num");
      opts.addOption(OptionBuilder.create("n"));

      opts.addOption(new Option("version", "print the version information and exit"));

      // create the parser
      CommandLineParser parser = new PosixParser();
      try {
         // parse the command line arguments
         CommandLine line = parser.parse(opts, argv);

         // The version option short-circuits: no action, archive or password is needed.
         if (line.hasOption("version")) {
            System.out.println(GhostArchiver.getLibraryVersionName());
         } else {
            String[] args = line.getArgs();
            if (args.length == 0) {
               // MissingArgumentException is a ParseException, so this and the checks below reach
               // the catch that also prints usage.
               throw new MissingArgumentException("No default action supplied");
            }
            boolean actionFound = false;
            for (String action : ACTIONS) {
               if (args[0].equals(action)) {
                  actionFound = true;
               }
            }
            if (!actionFound) {
               throw new MissingArgumentException("Unsupported action: '" + args[0]
                        + "'");
            }

            if (line.getArgs().length < 2) {
               throw new MissingArgumentException("Missing archive name");
            }

            final GhostArchiver archiver = new GhostArchiver();

            if (args[0].equals("list")) {
               String archiveName = args[1];
               try {
                  // list only reads, so the password is asked for once.
                  configureCrypto(archiver, false);
                  archiver.load(archiveName);
                  long nbFiles = archiver.getNumFiles();
                  for (int i = 0; i < nbFiles; i++) {
                     GhostArchiver.FileInfo fi = archiver.getFileInfoAtPos(i);
                     // Prints one-based numbers, the same ones extract -n expects; e.g. entry 0
                     // named a.jpg of 2048 bytes prints "1. a.jpg" padded to 60 columns, then
                     // "(2048)".
                     System.out.printf("%d. %-60s (%d)\n", i + 1, fi.name, fi.size);
                  }
                  System.out.println("\nFiles in archive: " + nbFiles);
               } catch (IOException ioe) {
                  System.err.println("Error: " + ioe);
               }// catch
            } else if (args[0].equals("create")) {
               // create needs exactly the action, the archive name and the directory; extra
               // arguments are rejected too.
               if (args.length != 3) {
                  throw new MissingArgumentException(
                           "Missing path to directory (files to encrypt)");
               }

               String archiveName = args[1];
               String directory = args[2];
               try {
                  // Asks twice so a mistyped password is caught before anything is written.
                  configureCrypto(archiver, true);
                  FileTraversal fileTraversal = new FileTraversal() {
                     @Override
                     public final void onFile(File f) {
                        try {
                           archiver.addFile(f.getPath());
                        } catch (IOException e) {
                           System.err.println("Error: " + e.getMessage());
                           return;
                        }
                     }
                  };
                  // Files are queued in traversal order, sorted by name within each directory, and
                  // that order becomes their numbering in the archive.
                  fileTraversal.traverse(new File(directory));

                  archiver.save(archiveName, new GhostArchiver.ProgressHandler() {
                     @Override
                     public final void onProgress(String fn, int cur,
                              int total) {
                           // Prints each source path after its data is written; cur and total are
                           // not shown.
                           System.out.println("a " + fn);
                     }
                  });
                  System.out.println("Images added to archive.");
               } catch (IOException ioe) {
                  System.err.println("Error: " + ioe.getMessage());
               }// catch
            } else if (args[0].equals("extract")) {
               String archiveName = args[1];

               try {
                  configureCrypto(archiver, false);
                  archiver.load(archiveName);
                  long nbFiles = archiver.getNumFiles();

                  if (line.hasOption("n")) {
                     try {
                        // -n is one-based: -n 1 extracts entry 0. -n 0 becomes -1, which
                        // getFileInfoAtPos rejects with ArrayIndexOutOfBoundsException, reported
                        // by the outer catch.
                        int position = Integer.parseInt(line.getOptionValue("n"));
                        GhostArchiver.FileInfo fi = archiver.getFileInfoAtPos(position - 1);
                        // true writes the entry under its stored name in "./", the output
                        // directory that load sets.
                        archiver.extractFileAtPos(position - 1, true);
                        System.out.printf("x %s\n", fi.name);
                     } catch (NumberFormatException e) {
                        System.err.println("Error: bad index format. Must be an integer.");
                     }
                  } else {
                     for (int i = 0; i < nbFiles; i++) {
                        GhostArchiver.FileInfo fi = archiver.getFileInfoAtPos(i);
                        archiver.extractFileAtPos(i, true);
                        System.out.printf("x %s\n", fi.name);
                     }
                     System.out.println("Files in archive: " + nbFiles);
                  }
               } catch (IOException ioe) {
                  System.err.println("Error: " + ioe.getMessage());
               } // catch
            }// else
         }
      } catch (ParseException exp) {
         // Reached for parse failures and for the MissingArgumentException cases above; this is
         // the only path that prints usage.
         System.err.println("Error: " + exp.getMessage());
         printUsage(formatter, opts);
      } catch (ArrayIndexOutOfBoundsException e) {
         // The message is the zero-based index as a string; e.g. -n 5 on a 3-file archive prints
         // 4.
         System.err.println("Error: bad index value: " + e.getMessage());
      } catch (Exception e) {
         // Everything else lands here, including a password mismatch and BadSignatureException,
         // which is not an IOException and so passes the inner catches.
         System.err.println("Error: " + e.getMessage());
      }// catch
   }// ctor

   /**
    * With repeat set, the password must be given twice and both must match; the resulting
    * AESCrypto replaces any cipher already set on the archiver.
    */
   private static void configureCrypto(final GhostArchiver archiver, boolean repeat) throws Exception {
      Console console = System.console();
      if (console == null) {
         // no console (a script or redirected input): the password lines come from standard input
         BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
         // readLine returns null at the end of input, so empty input fails here rather than
         // building a cipher from null.
         String password = in.readLine();
         if (password == null) {
            throw new Exception("No password given");
         }
         // If the second line is missing, equals(null) is false, so it is reported as a mismatch.
         if (repeat && !password.equals(in.readLine())) {
            throw new Exception("Password mismatch");
         }
         archiver.useCrypto(new AESCrypto(password));
         return;
      }
      // readPassword turns off echo while the user types.
      char passwordArray[] = console.readPassword("%s", "Enter password: ");
      if (repeat) {
         char repeatedArray[] = console.readPassword("%s",
               "Repeat password: ");
         String repeated = new String(repeatedArray);
         String password = new String(passwordArray);
         if (!repeated.equals(password)) {
            throw new Exception("Password mismatch");
         }
      }
      
      archiver.useCrypto(new AESCrypto(new String(passwordArray)));
   }

   private static void printUsage(HelpFormatter formatter, Options opts) {
      String s = "FotoStopArchiver (";
      // Builds "FotoStopArchiver (create|extract|list)" from ACTIONS, so a new action appears in
      // the usage line without further edits.
      for (String action : ACTIONS) {
         s += action + "|";
      }
      // Cut the trailing | and write basic usage
      s = s.substring(0, s.length() - 1) + ")";
      // Width 80; the final true makes HelpFormatter print an automatic usage line listing the
      // options as well.
      formatter.printHelp(80, s + " archive_name [path]",
            "\nFotoStop Archiver, CLI for encrypting images into archive containers",
            opts, "", true);
   }
}
