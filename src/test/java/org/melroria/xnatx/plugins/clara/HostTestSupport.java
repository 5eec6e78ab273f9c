/*
 * Builds one Spring context from HostConfig and returns that same context to every test class in
 * the JVM. It also writes project and membership rows straight into the database through the
 * context's NamedParameterJdbcTemplate. The project helpers call host() themselves, so they work
 * even when nothing else has started the context. The context and the user counter are static, so
 * rows and users made by one test stay visible to every other test for the rest of the run.
 */
package org.melroria.xnatx.plugins.clara;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.concurrent.atomic.AtomicInteger;

import org.melroria.xdat.HostConfig;
import org.melroria.xdat.XDAT;
import org.melroria.xft.security.HostUser;
import org.melroria.xft.security.UserI;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

/**
 * Starts the host stand-in with the plug-in once for all tests, on a fresh PostgreSQL schema
 * (clara_test in the database of host.datasource.url) and a fresh archive folder.
 */
public final class HostTestSupport {
    private HostTestSupport() {
    }

    /**
     * Synchronized so that concurrent callers can't start two contexts. Setup runs only while
     * context is still null, so every later call returns the same object.
     */
    public static synchronized AnnotationConfigApplicationContext host() throws Exception {
        if (context == null) {
            final String database = System.getProperty("host.datasource.url", "jdbc:postgresql://127.0.0.1:5432/test");
            try (final Connection connection = DriverManager.getConnection(database, System.getProperty("host.datasource.user", "postgres"), System.getProperty("host.datasource.password", ""))) {
                // CASCADE drops whatever an earlier run left in the schema, so each JVM starts
                // from an empty clara_test.
                connection.createStatement().execute("DROP SCHEMA IF EXISTS clara_test CASCADE; CREATE SCHEMA clara_test");
            }
            System.setProperty("host.datasource.url", database + (database.contains("?") ? "&" : "?") + "currentSchema=clara_test");
            System.setProperty("host.archive", Files.createTempDirectory("host-archive").toString());
            context = new AnnotationConfigApplicationContext(HostConfig.class);
        }
        return context;
    }

    /**
     * Creates a project with a new user who may read it, and makes that user the current one.
     */
    public static UserI newUserWithProject(final String project) throws Exception {
        // The counter keeps user names unique within the run: user1, user2 and so on.
        final UserI user = new HostUser("user" + COUNTER.incrementAndGet());
        createProject(project, user);
        XDAT.setUserDetails(user);
        return user;
    }

    /**
     * Inserts one project row, then one member row per given user. With no members the project
     * exists but lists nobody, which DefaultClaraModelServiceTest uses to provoke a privileges
     * failure.
     */
    public static void createProject(final String project, final UserI... members) throws Exception {
        final NamedParameterJdbcTemplate template = host().getBean(NamedParameterJdbcTemplate.class);
        template.getJdbcOperations().update("INSERT INTO xnat_projectdata (id) VALUES (?)", project);
        for (final UserI member : members) {
            template.getJdbcOperations().update("INSERT INTO xnat_projectdata_member (project, username) VALUES (?, ?)", project, member.getUsername());
        }
    }

    private static final AtomicInteger COUNTER = new AtomicInteger();

    private static AnnotationConfigApplicationContext context;
}
