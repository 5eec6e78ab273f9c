/*
 * Stand-in for the host platform's start: a Spring configuration that creates the host's beans
 * (PostgreSQL, whose schema it creates; an embedded ActiveMQ broker; the host services the plug-in
 * receives; the sister plug-in's collection service), sets the host's static handles and loads
 * the plug-in.
 *
 * Settings, as system properties or environment variables: host.datasource.url, .user, .password;
 * host.archive (the archive folder); host.siteId.
 */
package org.melroria.xdat;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.nio.file.Paths;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.jms.ConnectionFactory;
import javax.sql.DataSource;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.broker.BrokerService;
import org.melroria.framework.configuration.ConfigPaths;
import org.melroria.framework.services.SerializerService;
import org.melroria.prefs.services.NrgPreferenceService;
import org.melroria.xdat.services.cache.UserDataCache;
import org.melroria.xnatx.plugins.clara.ClaraPlugin;
import org.melroria.xnatx.plugins.collection.services.DatasetCollectionService;
import org.postgresql.Driver;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Import;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.datasource.SimpleDriverDataSource;
import org.springframework.jms.connection.CachingConnectionFactory;
import org.springframework.jms.core.JmsTemplate;

/**
 * The host's beans.
 */
@Configuration
@Import(ClaraPlugin.class)
public class HostConfig {
    /**
     * Sets the host's settings among its static handles.
     */
    @PostConstruct
    public void setSettings() {
        XDAT.siteId = _siteId;
        XDAT.archivePath = Paths.get(_archive).toAbsolutePath();
    }

    /**
     * The host's database, PostgreSQL.
     */
    @Bean
    public DataSource dataSource(@Value("${host.datasource.url:jdbc:postgresql://127.0.0.1:5432/test}") final String url,
                                 @Value("${host.datasource.user:postgres}") final String user,
                                 @Value("${host.datasource.password:}") final String password) {
        return new SimpleDriverDataSource(new Driver(), url, user, password);
    }

    /**
     * The host's database template; the host's schema is created here.
     */
    @Bean
    public NamedParameterJdbcTemplate namedParameterJdbcTemplate(final DataSource dataSource) {
        final NamedParameterJdbcTemplate template = new NamedParameterJdbcTemplate(dataSource);
        template.getJdbcOperations().execute(SCHEMA);
        XDAT.template = template;
        return template;
    }

    /**
     * The embedded message broker, which keeps nothing on disk.
     */
    @Bean(destroyMethod = "stop")
    public BrokerService brokerService() throws Exception {
        final BrokerService broker = new BrokerService();
        broker.setBrokerName("host");
        broker.setPersistent(false);
        broker.setUseJmx(false);
        broker.start();
        return broker;
    }

    /**
     * Connections to the embedded broker.
     */
    @Bean
    public ConnectionFactory connectionFactory(final BrokerService brokerService) {
        final ActiveMQConnectionFactory factory = new ActiveMQConnectionFactory("vm://" + brokerService.getBrokerName() + "?create=false");
        factory.setTrustedPackages(List.of("org.melroria", "java.util", "java.lang"));
        return new CachingConnectionFactory(factory);
    }

    /**
     * Sends and receives the host's messages.
     */
    @Bean
    public JmsTemplate jmsTemplate(final ConnectionFactory connectionFactory) {
        final JmsTemplate jmsTemplate = new JmsTemplate(connectionFactory);
        jmsTemplate.setReceiveTimeout(10000);
        XDAT.jmsTemplate = jmsTemplate;
        return jmsTemplate;
    }

    /**
     * The host's JSON serializer.
     */
    @Bean
    public SerializerService serializerService() {
        final SerializerService serializer = new SerializerService(new ObjectMapper());
        XDAT.serializer = serializer;
        return serializer;
    }

    /**
     * The host's cache of user data.
     */
    @Bean
    public UserDataCache userDataCache() {
        return new UserDataCache();
    }

    /**
     * The host's preference store.
     */
    @Bean
    public NrgPreferenceService nrgPreferenceService(final NamedParameterJdbcTemplate template) {
        return new NrgPreferenceService(template);
    }

    /**
     * The host's configuration folders.
     */
    @Bean
    public ConfigPaths configPaths() {
        return new ConfigPaths();
    }

    /**
     * The sister plug-in's collection service.
     */
    @Bean
    public DatasetCollectionService datasetCollectionService() {
        return new DatasetCollectionService();
    }

    private static final String SCHEMA = "CREATE TABLE IF NOT EXISTS xdat_meta_element (xdat_meta_element_id SERIAL PRIMARY KEY, element_name VARCHAR(255) NOT NULL UNIQUE);" +
                                         "CREATE TABLE IF NOT EXISTS xnat_projectdata (id VARCHAR(255) PRIMARY KEY);" +
                                         "CREATE TABLE IF NOT EXISTS xnat_projectdata_member (project VARCHAR(255) NOT NULL REFERENCES xnat_projectdata (id) ON DELETE CASCADE, username VARCHAR(255) NOT NULL, PRIMARY KEY (project, username));" +
                                         "CREATE TABLE IF NOT EXISTS xnat_experimentdata (id VARCHAR(255) PRIMARY KEY, label VARCHAR(255), project VARCHAR(255), status VARCHAR(255), extension INTEGER REFERENCES xdat_meta_element (xdat_meta_element_id), item BYTEA NOT NULL);" +
                                         "CREATE TABLE IF NOT EXISTS xnat_experimentdata_share (sharing_share_xnat_experimentda_id VARCHAR(255) NOT NULL REFERENCES xnat_experimentdata (id) ON DELETE CASCADE, project VARCHAR(255) NOT NULL, label VARCHAR(255), PRIMARY KEY (sharing_share_xnat_experimentda_id, project));" +
                                         "CREATE SEQUENCE IF NOT EXISTS xnat_experimentdata_id_seq;" +
                                         "CREATE TABLE IF NOT EXISTS wrk_workflowdata (wrk_workflowdata_id SERIAL PRIMARY KEY, id VARCHAR(255), data_type VARCHAR(255), username VARCHAR(255), status VARCHAR(255), pipeline_name VARCHAR(255));" +
                                         "CREATE TABLE IF NOT EXISTS xhbm_preference (tool_id VARCHAR(255) NOT NULL, name VARCHAR(255) NOT NULL, value TEXT, PRIMARY KEY (tool_id, name));";

    @Value("${host.siteId:HOST}")
    private String _siteId;
    @Value("${host.archive:${java.io.tmpdir}/host-archive}")
    private String _archive;
}
