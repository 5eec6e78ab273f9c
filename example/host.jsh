// Starts the host stand-in with the plug-in loaded, on this machine's PostgreSQL, does the host's
// part (a project "demo" that the user "demo" may read, and that user signed in) and hands you the
// plug-in's services: models, configurations, processing and preferences.
import com.fasterxml.jackson.databind.node.TextNode;
import java.util.*;
import org.melroria.xdat.HostConfig;
import org.melroria.xdat.XDAT;
import org.melroria.xft.security.HostUser;
import org.melroria.xnatx.plugins.clara.preferences.ClaraPreferencesBean;
import org.melroria.xnatx.plugins.clara.services.*;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

var host = new AnnotationConfigApplicationContext(HostConfig.class);
var database = host.getBean(NamedParameterJdbcTemplate.class).getJdbcOperations();
database.update("INSERT INTO xnat_projectdata (id) VALUES ('demo') ON CONFLICT DO NOTHING");
database.update("INSERT INTO xnat_projectdata_member (project, username) VALUES ('demo', 'demo') ON CONFLICT DO NOTHING");
var user = new HostUser("demo");
XDAT.setUserDetails(user);
var models = host.getBean(ClaraModelService.class);
var configurations = host.getBean(ClaraConfigurationService.class);
var processing = host.getBean(ClaraProcessingService.class);
var preferences = host.getBean(ClaraPreferencesBean.class);
System.out.println("The host is up with the plug-in loaded. Project demo, user demo; try, for example:");
System.out.println("  var model = models.createClaraModel(user, \"demo\", \"spleen\", Map.of(\"config_train.json\", new ByteArrayResource(\"{\\\"epochs\\\": ${epochs}}\".getBytes())))");
System.out.println("  var configuration = configurations.createTrainingConfiguration(user, \"demo\", \"segmentation\", model.getId(), \"epochs=2000\")");
System.out.println("  configurations.renderTrainingConfiguration(user, configuration.getId(), Map.of(\"epochs\", \"10\"))");
